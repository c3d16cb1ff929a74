package com.syrizo.ess.service;

import android.os.Looper;

import com.syrizo.ess.App;
import com.syrizo.ess.actions.SyncActions;
import com.syrizo.ess.dagger.AppComponent;
import com.syrizo.ess.dao.DBShipFitting;
import com.syrizo.ess.model.SharedFitting;
import com.syrizo.ess.model.response.GetSharedFittingResponse;
import com.syrizo.ess.model.response.RegisterResponse;
import com.syrizo.ess.user.ShipFittingRepository;
import com.syrizo.ess.user.User;
import com.syrizo.ess.user.UserManager;
import com.syrizo.stubs.server.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import retrofit2.adapter.rxjava.HttpException;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ESSApiTest {

    private ESSApi mApi;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        mApi = AppComponent.Instance.get().getESSApi();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().setActiveUser(null);
        StandIns.stop();
    }

    private User login(String username, String password) {
        User user = new User();
        user.setUserName(username);
        user.setToken(mApi.getToken(username, password).toBlocking().single().getToken());
        UserManager.getInstance().setActiveUser(user);
        return user;
    }

    /** Syncs the active user's fittings as the app does and waits for the answer on the main thread. */
    private ShipFittingRepository syncFittings(User user) throws InterruptedException {
        ShipFittingRepository repository = user.getUserRepository().getShipFittingRepository();
        long before = repository.getLastSyncedTimestamp();
        new SyncActions().syncFittings();
        for (int i = 0; i < 300 && repository.getLastSyncedTimestamp() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return repository;
    }

    @Test
    public void signUpTakesOnlyTheSentCodeThenLogInAndResetWork() {
        assertTrue(mApi.getSmsCode("13812345678").toBlocking().single().isSuccess());
        assertFalse(mApi.postRegister("13812345678", "secret1", "船长", "000000x").toBlocking().single().isSuccess());
        RegisterResponse registered = mApi.postRegister("13812345678", "secret1", "船长",
                StandIns.ess.getLastSmsCode()).toBlocking().single();
        assertTrue(registered.isSuccess());
        assertEquals("船长", registered.getUser().getNickname());
        assertNotNull(mApi.getToken("+86-13812345678", "secret1").toBlocking().single().getToken());
        assertFalse(mApi.getToken("13812345678", "wrong1").toBlocking().single().isSuccess());

        assertTrue(mApi.getResetPasswordSmsCode("13812345678").toBlocking().single().isSuccess());
        assertFalse(mApi.postNewPassword("13812345678", "secret2", "").toBlocking().single().isSuccess());
        assertTrue(mApi.postNewPassword("13812345678", "secret2", StandIns.ess.getLastSmsCode())
                .toBlocking().single().isSuccess());
        assertTrue(mApi.getToken("13812345678", "secret2").toBlocking().single().isSuccess());
    }

    @Test
    public void aBadTokenGets401() {
        User user = new User();
        user.setToken("bad");
        UserManager.getInstance().setActiveUser(user);
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        mApi.syncFittings("[]", 0).subscribe(subscriber);
        subscriber.awaitTerminalEvent();
        assertEquals(401, ((HttpException) subscriber.getOnErrorEvents().get(0)).code());
    }

    @Test
    public void syncCarriesFittingsAndTheirDeletionToAnotherDevice() throws Exception {
        StandIns.ess.addAccount("13812345678", "pilot@example.com", "secret1", "船长");
        User phone = login("13812345678", "secret1");
        DBShipFitting fitting = phone.getUserRepository().getShipFittingRepository().addShipFitting(587, "裂谷");
        syncFittings(phone);
        User tablet = login("pilot@example.com", "secret1");
        DBShipFitting synced = syncFittings(tablet).getShipFitting(fitting.getUuid());
        assertEquals("裂谷", synced.getName());
        assertEquals(fitting.getUpdatedAt().getTime() / 1000, synced.getUpdatedAt().getTime() / 1000);

        UserManager.getInstance().setActiveUser(phone);
        phone.getUserRepository().getShipFittingRepository().deleteShipFitting(fitting.getUuid());
        syncFittings(phone);
        UserManager.getInstance().setActiveUser(tablet);
        assertTrue(syncFittings(tablet).getShipFitting(fitting.getUuid()).getDeleted());
    }

    @Test
    public void sharedFittingIsListedVotedOnceAndFetchedWithItsComments() {
        StandIns.ess.addAccount("13812345678", null, "secret1", "船长");
        login("13812345678", "secret1");
        SharedFitting shared = new SharedFitting();
        shared.setName("裂谷");
        shared.setTypeID(587);
        shared.setData("{}");
        assertTrue(mApi.shareFitting(App.getGson().toJson(shared)).toBlocking().single().isSuccess());
        assertTrue(mApi.getSharedFittings(638).toBlocking().single().getFittings().isEmpty());
        List<SharedFitting> fittings = mApi.getSharedFittings(587).toBlocking().single().getFittings();
        int id = fittings.get(0).getId();
        assertTrue(mApi.voteSharedFitting(id, 1).toBlocking().single().isSuccess());
        assertFalse(mApi.voteSharedFitting(id, -1).toBlocking().single().isSuccess());
        assertTrue(mApi.postSharedFittingComment(id, "好配置").toBlocking().single().isSuccess());

        GetSharedFittingResponse one = mApi.getSharedFitting(id).toBlocking().single();
        assertEquals(1, one.getFitting().getUpVote());
        assertNotNull(one.getFitting().getCreatedAt());
        assertEquals("好配置", one.getComments().get(0).getContent());
    }

    @Test
    public void aNewerVersionIsReportedToOlderClientsOnly() {
        assertNull(mApi.getVersion(341).toBlocking().single().getVersion());
        StandIns.ess.setNewerVersion(342, "新版本", "http://station.example/ess.apk", "修复");
        assertEquals(342, mApi.getVersion(341).toBlocking().single().getVersion().getVersion());
        assertNull(mApi.getVersion(342).toBlocking().single().getVersion());
    }
}
