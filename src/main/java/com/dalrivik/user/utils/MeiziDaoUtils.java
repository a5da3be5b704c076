package com.dalrivik.user.utils;

import android.content.Context;

import com.dalrivik.user.bean.DaoMaster;
import com.dalrivik.user.bean.DaoSession;
import com.dalrivik.user.bean.Meizi;
import com.dalrivik.user.bean.MeiziDao;

import java.util.List;

/**
 * The search history: words kept as Meizi rows in the MEIZI table of an SQLite database, through
 * greenDAO.
 */
public class MeiziDaoUtils {

    private static final String DB_NAME = "search_history.db";

    private final MeiziDao meiziDao;

    public MeiziDaoUtils(Context context) {
        // greenDAO's DevOpenHelper drops and recreates all tables on a schema version change, so
        // the stored history is lost then.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        DaoSession daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        meiziDao = daoSession.getMeiziDao();
    }

    /** Every stored word, oldest first (the order of insertion). */
    public List<Meizi> queryAllMeizi() {
        // SQLite's ROWID rises with each insert, which gives insertion order without a time
        // column.
        return meiziDao.queryBuilder().orderRaw("ROWID").list();
    }

    /** Whether the word is stored already. */
    public boolean isExit(String source) {
        // Exact match; count() avoids loading the rows.
        return meiziDao.queryBuilder().where(MeiziDao.Properties.Source.eq(source)).count() > 0;
    }

    public void insertMeizi(Meizi meizi) {
        meiziDao.insert(meizi);
    }

    public void deleteAll() {
        meiziDao.deleteAll();
    }
}
