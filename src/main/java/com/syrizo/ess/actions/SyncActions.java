/*
 * Sends the active user's locally changed ship fittings, characters and EVE characters to the
 * server, then writes the rows the server returns into the local database. Each method acts only
 * when a user is logged in. It dispatches SYNC_ERROR with a fixed message when that user is
 * offline; otherwise it serialises the pending rows with mGson and sends them through mApi.
 * Fittings and characters pick the rows to send with a last-synced mark kept by their repository,
 * and move that mark only on a successful reply. EVE characters are always sent in full. The reply
 * is handled in the subscribe callbacks, and outcomes reach listeners as dispatched events.
 */
package com.syrizo.ess.actions;

import com.syrizo.ess.dao.DBCharacter;
import com.syrizo.ess.dao.DBEVECharacter;
import com.syrizo.ess.dao.DBShipFitting;
import com.syrizo.ess.events.EventType;
import com.syrizo.ess.flux.BaseActionCreator;
import com.syrizo.ess.flux.Key;
import com.syrizo.ess.model.response.SyncCharactersResponse;
import com.syrizo.ess.model.response.SyncEVECharactersResponse;
import com.syrizo.ess.model.response.SyncFittingsResponse;
import com.syrizo.ess.service.RxESSApi;
import com.syrizo.ess.user.CharacterRepository;
import com.syrizo.ess.user.ShipFittingRepository;
import com.syrizo.ess.user.User;
import com.syrizo.ess.user.UserManager;
import com.orhanobut.logger.Logger;

import java.util.List;

public class SyncActions extends BaseActionCreator {

    /**
     * sync fittings
     */
    public void syncFittings() {
        // With no logged-in user nothing happens, not even SYNC_START.
        if (UserManager.getInstance().isLoggedIn()) {
            // SYNC_START comes before the offline check, so an offline user sees SYNC_START
            // followed by SYNC_ERROR, and no request is made.
            dispatch(EventType.SYNC_START);
            final User user = UserManager.getInstance().getActiveUser();
            if (UserManager.getInstance().getActiveUser().isOffline()) {
                dispatch(EventType.SYNC_ERROR, Key.MESSAGE, "您需要重新登录");
            } else {
                final ShipFittingRepository shipFittingRepository =
                        user.getUserRepository().getShipFittingRepository();

                // Rows the repository counts as changed after this mark are the ones not yet
                // uploaded; the same mark also travels with the request.
                final long lastSyncedTimestamp = shipFittingRepository.getLastSyncedTimestamp();
                // Taken before the rows are read. A row edited while the request is out keeps the
                // mark here, so that edit goes up with the next sync; else the mark is the reply's
                // time, after the rows this request sent.
                final long syncStartedAt = System.currentTimeMillis();
                final List<DBShipFitting> uncommittedItems = shipFittingRepository
                        .getUncommittedFittings(lastSyncedTimestamp);
                // The whole uncommitted list goes up as one JSON array string, together with the
                // old mark.
                mApi.syncFittings(mGson.toJson(uncommittedItems), lastSyncedTimestamp)
                        .compose(RxESSApi.wrapper())
                        .subscribe((SyncFittingsResponse syncFittingsResponse) -> {
                                    // isSuccess is the server's verdict; errors in the request
                                    // chain itself go to the throwable handler instead. Worked
                                    // example for the new mark: sync starts at 1000 and the reply
                                    // lands at 1500. If getUncommittedFittings(1000) finds a row,
                                    // the mark becomes 1000 and that row is resent next time; if
                                    // it finds none, the mark becomes 1500.
                                    if (syncFittingsResponse.isSuccess()) {
                                        //Operation was successful
                                        shipFittingRepository.setLastSyncedTimestamp(
                                                shipFittingRepository.getUncommittedFittings(syncStartedAt)
                                                        .isEmpty() ? System.currentTimeMillis() : syncStartedAt);
                                        final List<DBShipFitting> patch =
                                                syncFittingsResponse.getFittings();
                                        // A null list from the server writes nothing. Otherwise
                                        // every returned fitting is stored in one transaction,
                                        // replacing any local row with the same key.
                                        if (patch != null) {
                                            shipFittingRepository.getDao().insertOrReplaceInTx(patch);
                                        }
                                        // SYNC_DONE is dispatched after the write, so listeners
                                        // that read the database see the server's rows.
                                        dispatch(EventType.SYNC_DONE);

                                        // FITTINGS_CHANGED fires only when the server returned at
                                        // least one fitting; an empty or null list ends at
                                        // SYNC_DONE.
                                        if (patch != null && patch.size() != 0) {
                                            dispatch(EventType.FITTINGS_CHANGED);
                                        }
                                    } else {
                                        //Server returned an error on operation
                                        dispatch(EventType.SYNC_ERROR,
                                                Key.MESSAGE, syncFittingsResponse.getMessage());
                                    }
                                },
                                throwable -> {
                                    // The mark is left untouched here, so the same rows are picked
                                    // up again on the next sync; the error text is only logged.
                                    dispatch(EventType.SYNC_ERROR);
                                    Logger.d(throwable.toString());
                                }
                        );
            }
        }
    }

    /**
     * Same flow as syncFittings, but for the character table. It dispatches no SYNC_START or
     * SYNC_DONE, and a reply with isSuccess false changes nothing and dispatches nothing.
     */
    public void syncCharacters() {
        if (UserManager.getInstance().isLoggedIn()) {
            final User user = UserManager.getInstance().getActiveUser();
            if (UserManager.getInstance().getActiveUser().isOffline()) {
                dispatch(EventType.SYNC_ERROR, Key.MESSAGE, "您需要重新登录");
            } else {
                final CharacterRepository characterRepository =
                        user.getUserRepository().getCharacterRepository();

                final long lastSyncedTimestamp = characterRepository.getLastSyncedTimestamp();
                // As in syncFittings, the mark is taken before the rows are read, so a character
                // edited while the request is out is sent again next time.
                final long syncStartedAt = System.currentTimeMillis();
                final List<DBCharacter> uncommittedItems = characterRepository
                        .getUncommittedCharacters(lastSyncedTimestamp);
                mApi.syncCharacters(mGson.toJson(uncommittedItems), lastSyncedTimestamp)
                        .compose(RxESSApi.wrapper())
                        .subscribe((SyncCharactersResponse syncCharactersResponse) -> {
                                    // The new mark follows the same rule as for fittings: it
                                    // becomes the reply's time only if nothing has changed since
                                    // syncStartedAt.
                                    if (syncCharactersResponse.isSuccess()) {
                                        //Operation was successful
                                        characterRepository.setLastSyncedTimestamp(
                                                characterRepository.getUncommittedCharacters(syncStartedAt)
                                                        .isEmpty() ? System.currentTimeMillis() : syncStartedAt);
                                        final List<DBCharacter> patch =
                                                syncCharactersResponse.getCharacters();
                                        // Returned characters replace local rows with the same key
                                        // in one transaction; a null list is skipped.
                                        if (patch != null) {
                                            characterRepository.getDao().insertOrReplaceInTx(patch);
                                        }
                                    }
                                },
                                throwable -> {
                                    // A failed request leaves the mark as it was, so the same
                                    // characters are uploaded again later.
                                    dispatch(EventType.SYNC_ERROR);
                                    Logger.d(throwable.toString());
                                }
                        );
            }
        }
    }

    /**
     * sync eve characters
     */
    public void syncEVECharacters() {

        // Unlike the other two methods, no timestamp is used: every stored EVE character is
        // uploaded on each call.
        if (UserManager.getInstance().isLoggedIn()) {
            final User user = UserManager.getInstance().getActiveUser();
            if (UserManager.getInstance().getActiveUser().isOffline()) {
                dispatch(EventType.SYNC_ERROR, Key.MESSAGE, "您需要重新登录");
            } else {
                final CharacterRepository characterRepository = user.getUserRepository()
                        .getCharacterRepository();

                List<DBEVECharacter> dbEVECharacters =
                        characterRepository.getEVECharacterDao().loadAll();

                // Skills data is cleared on the loaded objects so it is left out of the uploaded
                // JSON; they leave the session first, so the characters it hands out keep theirs.
                for(DBEVECharacter character : dbEVECharacters) {
                    characterRepository.getEVECharacterDao().detach(character);
                    character.setSkillsData(null);
                }
                mApi.syncEVECharacters(mGson.toJson(dbEVECharacters))
                        .compose(RxESSApi.wrapper())
                        .subscribe((SyncEVECharactersResponse syncEVECharactersResponse) -> {
                                    // The returned list is written only when the reply reports
                                    // success and carries a non-null list. Any other reply is
                                    // dropped without an event.
                                    if (syncEVECharactersResponse.isSuccess()
                                            && syncEVECharactersResponse.getEveCharacters() != null) {
                                        characterRepository.getEVECharacterDao().insertOrReplaceInTx(
                                                syncEVECharactersResponse.getEveCharacters());
                                    }
                                },
                                throwable -> {
                                    dispatch(EventType.SYNC_ERROR);
                                    Logger.d(throwable.toString());
                                }
                        );
            }
        }
    }

}
