/*
 * Lazily builds one process-wide DaoFactory that holds the Room database zero_mediation_database.
 * It hands out the response-body DAO, which is created on first request and then reused.
 * allowMainThreadQueries lets DAO calls run on the main thread without Room rejecting them.
 */
package com.zero.mediation.db;

import android.arch.persistence.room.Room;

import com.transsion.core.CoreUtil;

public class DaoFactory {
    private  BaseDatabse database;
    private  IResponseBodyDao adResDao;
    private static volatile DaoFactory instance;

    private DaoFactory() {
        database = Room.databaseBuilder(CoreUtil.getContext(),
                BaseDatabse.class,  "zero_mediation_database")
                .allowMainThreadQueries().build();
    }

    public static DaoFactory getsInstance() {
        if (instance == null) {
            // Double-checked locking on BaseDatabse.class. The volatile instance field keeps other
            // threads from seeing a half-built factory.
            synchronized (BaseDatabse.class) {
                if (instance == null) {
                    instance = new DaoFactory();
                }
            }
        }
        return instance;
    }

    public IResponseBodyDao getAdResDao() {
        // The DAO is fetched once and cached. The else branch rebuilds the database with the same
        // name and options if the field is null.
        if (adResDao == null) {
            if (database != null) {
                adResDao = database.adResponseBodyDao();
            } else {
                database = Room.databaseBuilder(CoreUtil.getContext(),
                        BaseDatabse.class,  "zero_mediation_database")
                        .allowMainThreadQueries().build();
                adResDao = database.adResponseBodyDao();
            }
        }
        return adResDao;
    }
}
