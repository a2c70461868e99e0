/*
 * Gives the rest of the code one process-wide IResponseBodyDao that hands each call to the DAO
 * taken once from DaoFactory in the private constructor. If that DAO is null, reads return null
 * and writes do nothing, so callers get no error in that case.
 */
package com.zero.mediation.db;

import com.zero.mediation.bean.ResponseBody;

import java.util.List;

public class ResponseBodyDaoImp implements IResponseBodyDao {
    private static volatile ResponseBodyDaoImp instance;
    private IResponseBodyDao adResDao;

    private ResponseBodyDaoImp() {
        adResDao = DaoFactory.getsInstance().getAdResDao();
    }

    public static ResponseBodyDaoImp getsInstance() {
        if (instance == null) {
            // Double-checked locking; the volatile instance field keeps other threads from seeing
            // a partly built object. The first call here also builds DaoFactory and its database.
            synchronized (ResponseBodyDaoImp.class) {
                if (instance == null) {
                    instance = new ResponseBodyDaoImp();
                }
            }
        }
        return instance;
    }


    @Override
    public List<ResponseBody> getAll() {
        if (adResDao != null) {
            return adResDao.getAll();
        }
        return null;
    }

    @Override
    public ResponseBody getAdMsgById(String adId) {
        if (adResDao != null) {
            return adResDao.getAdMsgById(adId);
        }
        return null;
    }

    @Override
    public void insertAll(ResponseBody... adMsgList) {
        if (adResDao != null) {
            adResDao.insertAll(adMsgList);
        }

    }

    @Override
    public void delete(ResponseBody endity) {
        if (adResDao != null) {
            adResDao.delete(endity);
        }
    }

    @Override
    public void update(ResponseBody endity) {
        if (adResDao != null) {
            adResDao.update(endity);
        }
    }

    @Override
    public void deleteAll() {
        if (adResDao != null) {
            adResDao.deleteAll();
        }

    }
}
