/*
 * Retrofit service declaration that requests market orders of a path-selected order type, filtered
 * by a type query, as an RxJava Observable.
 */
package com.syrizo.eveapi;

import org.androidannotations.annotations.rest.Accept;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface EVEApi {

    @GET("market/10000002/orders/{orderType}/")
    @Accept("application/json")
    Observable<MarketOrdersResponse> getMarketOrders(@Path("orderType") String orderType, @Query("type") String marketTypeHref);

}
