/*
 * Opens one user's database and ties the DAO session, the character and fitting repositories and a
 * preferences file to it.
 */
package com.syrizo.ess.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrizo.ess.App;
import com.syrizo.ess.dao.DaoMaster;
import com.syrizo.ess.dao.DaoSession;
import com.syrizo.ess.dao.MyOpenHelper;

public class UserRepository {
    private String mUserDatabaseName;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private CharacterRepository mCharacterRepository;
    private ShipFittingRepository mShipFittingRepository;

    public UserRepository(User user) {
        mUserDatabaseName = user.getDatabaseName();
        // The file name is User.getDatabaseName plus ".db", so a user with no name gets
        // "__trial.db"; one session is made here and shared by both child repositories.
        mDaoMaster = new DaoMaster(new MyOpenHelper(App.getInstance(), mUserDatabaseName + ".db", null).getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();

        mCharacterRepository = new CharacterRepository(this);
        mShipFittingRepository = new ShipFittingRepository(this);
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public CharacterRepository getCharacterRepository() {
        return mCharacterRepository;
    }

    public ShipFittingRepository getShipFittingRepository() {
        return mShipFittingRepository;
    }

    public SharedPreferences getSharedPreferences() {
        // The preferences file shares the database's name, so sync marks such as
        // char_lastSyncedTimestamp stay with that user.
        return App.getInstance().getSharedPreferences(mUserDatabaseName, Context.MODE_PRIVATE);
    }
}
