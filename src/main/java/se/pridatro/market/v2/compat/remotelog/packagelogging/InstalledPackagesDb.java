/*
 * Keeps a small SQLite table of packages, keyed by package name, and also reads the live device
 * package list. Table operations open a fresh SQLiteOpenHelper per call through doWithReadableDb
 * or doWithWritableDb, which run a callback, close the database afterwards and turn any failure
 * into a logged RuntimeException. savePreInstalledApps writes rows with the pre-installed mark and
 * getPreInstalledApps reads them back, while addOtherPackage and removeOtherPackage add or drop
 * single rows without the mark. getInstalledPackages does not touch the table and splits live
 * packages by whether MyAppsDbAccess claims them.
 */
package se.pridatro.market.v2.compat.remotelog.packagelogging;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.util.apk.PackageAssistant;

public class InstalledPackagesDb {
    static final String VERSION_STRING_COLUMN = "versionString";
    static final String INSTALLED_APPS_TABLE = "installed_apps";
    static final String PACKAGE_NAME_COLUMN = "packageName";
    static final String VERSION_CODE_COLUMN = "versionCode";
    static final String LABEL_COLUMN = "label";
    static final String PREINSTALLED_COLUMN = "pre_installed";

    private static final String TAG = InstalledPackagesDb.class.getSimpleName();

    // Version 3 adds the pre installed column in onUpgrade().
    static final int DB_VERSION = 3;

    private Context mContext;
    private MyAppsDbAccess myAppsDbAccess;

    @Inject
    public InstalledPackagesDb(Context context, MyAppsDbAccess myAppsDbAccess) {
        mContext = context;
        this.myAppsDbAccess = myAppsDbAccess;
    }

    /**
     * A snapshot of device packages split into those MyAppsDbAccess claims and all others; the two
     * sets are disjoint when built by getInstalledPackages.
     */
    public static class InstalledPackages {
        private final Set<PackageInfoWrapper> ourPackages;
        private final Set<PackageInfoWrapper> otherPackages;

        private InstalledPackages(Set<PackageInfoWrapper> ourPackages, Set<PackageInfoWrapper> otherPackages) {
            this.ourPackages = ourPackages;
            this.otherPackages = otherPackages;
        }

        public Set<PackageInfoWrapper> getOurPackages() {
            return ourPackages;
        }

        public Set<PackageInfoWrapper> getOtherPackages() {
            return otherPackages;
        }

        /**
         * Returns a new set on each call; because wrappers are equal by package name, a name
         * present in both sets would appear once.
         */
        public Set<PackageInfoWrapper> getAllPackages() {
            final Set<PackageInfoWrapper> all = new HashSet<>();
            all.addAll(this.ourPackages);
            all.addAll(this.otherPackages);
            return all;
        }

        @Override
        public String toString() {
            return "InstalledPackages{" +
                    "ourPackages=" + ourPackages.size() +
                    ", otherPackages=" + otherPackages.size() +
                    '}';
        }
    }

    /**
     * The package name primary key is what lets addPackage's replace overwrite an existing row
     * instead of adding a second one.
     */
    static class DbAdapter extends SQLiteOpenHelper {
        DbAdapter(Context context) {
            super(context, "installedApps", null, DB_VERSION);
        }

        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + INSTALLED_APPS_TABLE +
                    "(" +
                    PACKAGE_NAME_COLUMN + " varchar(256), " +
                    VERSION_CODE_COLUMN + " integer, " +
                    LABEL_COLUMN + " varchar(256), " +
                    VERSION_STRING_COLUMN + " varchar(256), " +
                    PREINSTALLED_COLUMN + " int default 1," +
                    "primary key(" + PACKAGE_NAME_COLUMN + ")" +
                    ");");
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Acts only when the target is exactly version 3, so an upgrade from 1 or 2 adds the
            // column and any other target leaves the schema untouched.
            if (oldVersion < 3 && newVersion == 3) {
                // Existing entries get marked as pre installed through the column default.
                addPreInstalledColumn(db);
            }
        }

        private void addPreInstalledColumn(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("ALTER TABLE " + INSTALLED_APPS_TABLE + " ADD " + PREINSTALLED_COLUMN + " int default 1");
        }
    }

    private interface WithDb<T> {
        T doWithDb(SQLiteDatabase db);
    }

    /**
     * Closes db in the finally block whatever happens, so no database or cursor may be used after
     * the callback returns. Any exception is printed, logged remotely and rethrown wrapped in a
     * RuntimeException, so a failing query reaches the caller unchecked.
     */
    private <T> T doWithDb(WithDb<T> with, SQLiteDatabase db) {
        try {
            return with.doWithDb(db);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.remote().ERROR.log(TAG, e.getMessage(), e);
            throw new RuntimeException(e);
        } finally {
            db.close();
        }
    }

    private <T> T doWithWritableDb(WithDb<T> with) {
        SQLiteDatabase db = getWritableDatabase();
        return doWithDb(with, db);
    }

    private <T> T doWithReadableDb(WithDb<T> with) {
        SQLiteDatabase db = getReadableDatabase();
        return doWithDb(with, db);
    }

    /**
     * Nothing is cached between operations, so each public call opens and closes its own
     * connection.
     */
    private DbAdapter getDbAdapter() {
        return new DbAdapter(mContext);
    }


    private SQLiteDatabase getReadableDatabase() {
        return getDbAdapter().getReadableDatabase();
    }

    private SQLiteDatabase getWritableDatabase() {
        return getDbAdapter().getWritableDatabase();
    }

    /**
     * Checks the table, not the device: returns true when a row with this name exists, with or
     * without the pre-installed mark.
     */
    public boolean isInstalled(final String packageName) {
        return doWithReadableDb(db -> {
            Cursor c = db.query(INSTALLED_APPS_TABLE, null, PACKAGE_NAME_COLUMN + " = ?", new String[]{packageName}, null, null, null);
            boolean result = false;
            if (c.moveToNext()) {
                result = true;
            }
            c.close();
            return result;
        });
    }

    /**
     * Reads live packages through PackageAssistant with flags 0 and wraps each one; the table is
     * neither read nor written here.
     */
    public InstalledPackages getInstalledPackages() {

        Set<PackageInfoWrapper> ourPackages = new HashSet<>();
        Set<PackageInfoWrapper> otherPackages = new HashSet<>();
        PackageAssistant pa = new PackageAssistant(mContext);

        List<PackageInfo> installedPackageInfos = pa.getInstalledPackages(0);

        for (PackageInfo pi : installedPackageInfos) {
            PackageInfoWrapper packageInfoWrapper = PackageInfoWrapper.create(pi, pa, myAppsDbAccess);
            if (myAppsDbAccess.belongsToUs(pi.packageName)) {
                ourPackages.add(packageInfoWrapper);
            } else {
                otherPackages.add(packageInfoWrapper);
            }
        }

        return new InstalledPackages(ourPackages, otherPackages);
    }

    /**
     * Stores the package's current info with the pre-installed mark cleared, overwriting any row
     * of the same name, including a pre-installed one.
     */
    public void addOtherPackage(final String packageName) {
        doWithWritableDb(db -> {
            try {
                PackageAssistant pa = new PackageAssistant(mContext);
                addPackage(
                        PackageInfoWrapper.create(pa.getPackageInfo(packageName, 0), pa, myAppsDbAccess)
                        , db, false);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
            return true;
        });
    }

    public void removeOtherPackage(final String packageName) {
        doWithWritableDb(db -> {
            // Deletes the row whatever its mark, so a pre-installed entry removed here also drops
            // out of getPreInstalledApps.
            db.delete(INSTALLED_APPS_TABLE, PACKAGE_NAME_COLUMN + " = ?", new String[]{packageName});
            return true;
        });
    }

    /**
     * Adds a package to the DB even if it already exists there (INSERT OR REPLACE).
     *
     * @param pi          - the PackageInfoWrapper to add
     * @param db          - the writable DB
     * @param preInstalled - whether or not to set the pre install mark
     * @return whether or not the package was successfully added.
     */
    private boolean addPackage(PackageInfoWrapper pi, SQLiteDatabase db, boolean preInstalled) {
        ContentValues cv = new ContentValues();
        cv.put(PACKAGE_NAME_COLUMN, pi.getPackageName());
        cv.put(VERSION_CODE_COLUMN, pi.getVersionCode());
        cv.put(LABEL_COLUMN, pi.getLabel());
        cv.put(VERSION_STRING_COLUMN, pi.getVersionString());
        cv.put(PREINSTALLED_COLUMN, preInstalled ? 1 : 0);
        // replace returns the row id, or -1 on error, so the result is false only for a failed
        // write.
        return db.replace(INSTALLED_APPS_TABLE, null, cv) != (-1L);
    }

    /**
     * @return a set of pre installed packages
     */
    public Set<PackageInfoWrapper> getPreInstalledApps() {
        // A distinct query over rows whose mark is 1; rows that existed before the version 3
        // upgrade match through the column default.
        return doWithReadableDb(db -> {
            Cursor c = db.query(true, INSTALLED_APPS_TABLE,
                    new String[]{PACKAGE_NAME_COLUMN, VERSION_CODE_COLUMN, LABEL_COLUMN, VERSION_STRING_COLUMN},
                    PREINSTALLED_COLUMN + " = ?",
                    new String[]{"1"}, null, null, null, null);
            Set<PackageInfoWrapper> packages = new HashSet<>();
            while (c.moveToNext()) {
                String packageName = c.getString(c.getColumnIndex(PACKAGE_NAME_COLUMN));
                int versionCode = c.getInt(c.getColumnIndex(VERSION_CODE_COLUMN));
                String label = c.getString(c.getColumnIndex(LABEL_COLUMN));
                String versionString = c.getString(c.getColumnIndex(VERSION_STRING_COLUMN));

                // Wrappers are rebuilt from the stored values, so they reflect what was saved, not
                // the package as it is installed now.
                packages.add(new PackageInfoWrapper(packageName, versionCode, label, versionString, myAppsDbAccess));
            }
            c.close();
            return packages;
        });
    }

    /**
     * Save the given packages in the db, overwriting any existing package with the same package name.
     */
    public boolean savePreInstalledApps(Set<PackageInfoWrapper> packages) {
        // Null or empty input counts as success without opening the database.
        if (packages == null || packages.isEmpty()) {
            return true;
        }
        return doWithWritableDb(db -> {
            db.beginTransaction();
            try {
                boolean success = true;
                for (PackageInfoWrapper packageInfoWrapper : packages) {
                    final boolean addPackageSuccess = addPackage(packageInfoWrapper, db, true);
                    if (!addPackageSuccess) {
                        Logger.local().WARNING.log(TAG, "Insert for " + packageInfoWrapper + " failed");
                    }
                    // The result is the AND of every insert: for three packages where only the
                    // second fails, true, false, true gives false, yet the other two rows are
                    // still written.
                    success &= addPackageSuccess;
                }
                // Marked successful even after failed inserts, so the rows that worked commit;
                // only an exception skips this line and rolls back the whole batch.
                db.setTransactionSuccessful();
                return success;
            } finally {
                db.endTransaction();
            }
        });
    }
}
