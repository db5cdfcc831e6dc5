/*
 * Builds and maintains a local SQLite schema for farm, rabbit, task and sickness records, with a
 * change log kept entirely by triggers. Each tracked table gets insert, update and delete triggers
 * that write into `changes`, where a unique (name, did) index holds at most one pending entry per
 * row. Most tracked tables also get a trigger that refreshes their `ts` column on update. One
 * helper is kept in a static field set by both the constructor and init, and a version bump wipes
 * and rebuilds the schema and clears the "sync" preferences.
 */
package com.am.tutu.sqlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * File name handed to SQLiteOpenHelper; changing it opens a different, empty database.
     */
    private static final String DB_NAME = "rabbit.db";
    /**
     * SQLiteOpenHelper compares this with the stored version, and a higher value runs onUpgrade,
     * which deletes all data in the dropped tables.
     */
    public static final int version = 12;
    /**
     * Set by the constructor and by init; getInstance returns null until one of them has run.
     */
    private static DatabaseHelper instance;
    private Context context;

    public static DatabaseHelper getInstance() {
        return instance;
    }

    /**
     * Creates the helper only on the first call; later calls just swap the stored context, while
     * the context given to SQLiteOpenHelper stays the first one.
     */
    public static void init(Context ctx) {
        if(instance == null) {
            instance = new DatabaseHelper(ctx);
        }

        instance.context = ctx;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Every construction overwrites the static instance, so creating a helper directly also
     * changes what getInstance returns.
     */
    public DatabaseHelper(Context ctx) {
        super(ctx, DB_NAME, null, version);
        instance = this;
        context = ctx;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create table
        db.execSQL("CREATE TABLE IF NOT EXISTS  `task` (\n" +
                "\t`id` INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "\t`establishTime` DATETIME NULL DEFAULT NULL,\n" +
                "\t`farmId` INT(11) NULL DEFAULT '0',\n" +
                "\t`executeTime` DATETIME NULL DEFAULT NULL,\n" +
                "\t`taskType` VARCHAR(50) NULL DEFAULT '0',\n" +
                "\t`fatherId` INT(11) NULL DEFAULT '0',\n" +
                "\t`taskState` INT(11) NOT NULL DEFAULT '0',\n" +
                "\t`finishTime` DATETIME NULL DEFAULT NULL,\n" +
                "\t`taskDetail` INT(11) NULL DEFAULT NULL,\n" +
                "\t`solution` VARCHAR(100) NULL DEFAULT NULL,\n" +
                "\t`remarks` VARCHAR(200) NULL DEFAULT '0',\n" +
                "\t`breedingTime` DATETIME NULL DEFAULT NULL,\n" +
                "\t`ts` TIMESTAMP NOT NULL DEFAULT (datetime('now','localtime')) \n" +
                ")");
        // Triggers are added right after each table so the table exists when its triggers are
        // declared.
        changeTrigger(db, "task", true);

        db.execSQL("CREATE TABLE IF NOT EXISTS  `taskrabbit` (\n" +
                "\t`id` INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "\t`taskId` INT(11) NOT NULL DEFAULT '0',\n" +
                "\t`rabbitId` INT(11) NOT NULL DEFAULT '0',\n" +
                "\t`taskType` VARCHAR(50) NOT NULL DEFAULT '0',\n" +
                "\t`finishTime` DATETIME NULL DEFAULT NULL,\n" +
                "\t`finishResult` INT(11) NULL DEFAULT '0',\n" +
                "\t`prepareNumber` INT(11) NULL DEFAULT '0',\n" +
                "\t`prepareString` VARCHAR(50) NULL DEFAULT NULL,\n" +
                "\t`ts` TIMESTAMP NOT NULL DEFAULT (datetime('now','localtime')) \n" +
                ")");
        changeTrigger(db, "taskrabbit", true);

        db.execSQL("CREATE TABLE IF NOT EXISTS  `farm` (\n" +
                "\t`id` INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "\t`name` VARCHAR(200) NOT NULL DEFAULT '',\n" +
                "\t`address` VARCHAR(200) NOT NULL DEFAULT '',\n" +
                "\t`phone` VARCHAR(50) NOT NULL DEFAULT '',\n" +
                "\t`adminUser` VARCHAR(50) NOT NULL DEFAULT '',\n" +
                "\t`status` INT(11) NOT NULL DEFAULT '1',\n" +
                "\t`buildingNumber` INT(11) NOT NULL DEFAULT '0',\n" +
                "\t`floorNumber` INT(11) NOT NULL DEFAULT '0',\n" +
                "\t`houseNumber` INT(11) NOT NULL DEFAULT '0',\n" +
                "\t`fetusNumber` INT(11) NOT NULL DEFAULT '10',\n" +
                "\t`supplementNumber` INT(11) NOT NULL DEFAULT '20',\n" +
                "\t`expectedDateNumber` INT(11) NOT NULL DEFAULT '28',\n" +
                "\t`realTimeNumber` INT(11) NOT NULL DEFAULT '30',\n" +
                "\t`sevenOestrusNumber` INT(11) NOT NULL DEFAULT '7',\n" +
                "\t`twelveOestrusNumber` INT(11) NOT NULL DEFAULT '12',\n" +
                "\t`thirtyFiveOestrusNumber` INT(11) NOT NULL DEFAULT '35',\n" +
                "\t`twoNumber` INT(11) NOT NULL DEFAULT '2',\n" +
                "\t`eightNumber` INT(11) NOT NULL DEFAULT '8',\n" +
                "\t`twentyNumber` INT(11) NOT NULL DEFAULT '20',\n" +
                "\t`twentyFiveNumber` INT(11) NOT NULL DEFAULT '25',\n" +
                "\t`ablactationNumber` INT(11) NOT NULL DEFAULT '30',\n" +
                "\t`fortyNumber` INT(11) NOT NULL DEFAULT '40',\n" +
                "\t`fiftyNumber` INT(11) NOT NULL DEFAULT '50',\n" +
                "\t`sixtyNumber` INT(11) NOT NULL DEFAULT '60',\n" +
                "\t`sixtyFiveNumber` INT(11) NOT NULL DEFAULT '65',\n" +
                "\t`eightyNumber` INT(11) NOT NULL DEFAULT '80',\n" +
                "\t`weight` FLOAT NOT NULL DEFAULT '0',\n" +
                "\t`ts` TIMESTAMP NOT NULL DEFAULT (datetime('now','localtime')) ,\n" +
                "\t`registerTime` DATETIME NOT NULL DEFAULT (datetime('now','localtime')) \n" +
                ")");
        changeTrigger(db, "farm", true);

        db.execSQL("CREATE TABLE IF NOT EXISTS  `rabbit` (\n" +
                "\t`id` INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "\t`farmId` INT(11) NOT NULL DEFAULT '0',\n" +
                "\t`earNumber` VARCHAR(50) NULL DEFAULT '0',\n" +
                "\t`rabbitState` INT(11) NOT NULL DEFAULT '0',\n" +
                "\t`cage` VARCHAR(50) NULL DEFAULT '',\n" +
                "\t`orderDate` DATETIME NULL DEFAULT NULL,\n" +
                "\t`weight` FLOAT NULL DEFAULT '0',\n" +
                "\t`ts` TIMESTAMP NULL DEFAULT (datetime('now','localtime')) \n" +
                ")");
        // create index
        db.execSQL("CREATE INDEX IF NOT EXISTS \"rabbit_farmId_earNumber\"\n" +
                "ON \"rabbit\" (`farmId`, `earNumber`)\n");
        // The composite index serves lookups of a rabbit by farm and ear number.
        changeTrigger(db, "rabbit", true);

        db.execSQL("CREATE TABLE IF NOT EXISTS  `sick_message` (\n" +
                "\t`id` INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "\t`sickfbType` VARCHAR(50) NOT NULL DEFAULT '0',\n" +
                "\t`sickType` VARCHAR(50) NOT NULL DEFAULT '0',\n" +
                "\t`bedView` VARCHAR(200) NOT NULL DEFAULT '0',\n" +
                "\t`farmId` INT(11) NOT NULL DEFAULT '0',\n" +
                "\t`clearView` VARCHAR(200) NOT NULL DEFAULT '0',\n" +
                "\t`saveOnlyidea` VARCHAR(200) NOT NULL DEFAULT '0',\n" +
                "\t`remark` VARCHAR(200) NOT NULL DEFAULT '0',\n" +
                "\t`normalSave` VARCHAR(200) NOT NULL DEFAULT '0',\n" +
                "\t`weight` FLOAT NOT NULL DEFAULT '0',\n" +
                "\t`ts` TIMESTAMP NOT NULL DEFAULT (datetime('now','localtime')) \n" +
                ")");
        changeTrigger(db, "sick_message", true);

        db.execSQL("CREATE TABLE IF NOT EXISTS `changes` (\n" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "'name' VARCHAR(30) not NULL,\n" +
                "did int not null,\n" +
                "'type' VARCHAR(30) not NULL,\n" +
                "`ts` TIMESTAMP NOT NULL DEFAULT (datetime('now','localtime'))\n" +
                ")");
        // This unique key is what makes the triggers' INSERT OR IGNORE keep one entry per row: a
        // second event for the same row is ignored unless a trigger rewrites its type.
        db.execSQL("CREATE unique INDEX IF NOT EXISTS changes_entity_id\n" +
                "             ON changes (name,did)");
        // 最后再创建changes table的触发器
        tsTrigger(db, "changes");
    }

    /**
     * Resets ts to local time on every updated row, matched by id, so the table must have both an
     * id and a ts column.
     */
    private void tsTrigger(SQLiteDatabase db, String tableName) {
        db.execSQL("CREATE TRIGGER IF NOT EXISTS " + tableName + "_ts\n" +
                "AFTER UPDATE\n" +
                "ON " + tableName + "\n" +
                "FOR EACH ROW\n" +
                "BEGIN\n" +
                "\tUPDATE " + tableName + " SET ts = (datetime('now','localtime')) WHERE id = old.id;\n" +
                "END");
    }

    /**
     * Keeps one net change per row, e.g. insert then update leaves 'insert'; insert then delete
     * leaves nothing; an update of an unlogged row then delete leaves 'delete'; delete then
     * re-insert with the same id leaves 'insert'.
     */
    private void changeTrigger(SQLiteDatabase db, String tableName, boolean hasTs) {
        // If the row already has an entry ('insert' or 'delete'), the ignore keeps that type, so
        // an update never downgrades a pending insert.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS " + tableName + "_update\n" +
                "AFTER UPDATE\n" +
                "ON " + tableName + "\n" +
                "FOR EACH ROW\n" +
                "BEGIN\n" +
                "\t INSERT OR IGNORE INTO changes(name,did,type) values('" + tableName + "',NEW.id,'update');\n" +
                "END");
        // The follow-up update turns a pending 'delete' back into 'insert' when the same id is
        // inserted again.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS " + tableName + "_insert\n" +
                "AFTER insert\n" +
                "ON " + tableName + "\n" +
                "FOR EACH ROW\n" +
                "BEGIN\n" +
                "\t INSERT OR IGNORE INTO changes(name,did,type) values('" + tableName + "',NEW.id,'insert'); \n" +
                "\t update changes set type='insert' where name='" + tableName + "' and did=NEW.id and type='delete';\n" +
                "END");
        // The three steps run in order: log 'delete' if nothing is pending, promote a pending
        // 'update' to 'delete', and drop a pending 'insert' since the row never needs to leave the
        // device.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS " + tableName + "_delete\n" +
                "AFTER delete\n" +
                "ON " + tableName + "\n" +
                "FOR EACH ROW\n" +
                "BEGIN\n" +
                "\t INSERT OR IGNORE INTO changes(name,did,type) values('" + tableName + "',old.id,'delete'); \n" +
                "\t update changes set type='delete' where name='" + tableName + "' and did=old.id and type='update';\n" +
                "\t delete from changes where name='" + tableName + "' and did=old.id and type='insert';\n" +
                "END");
        // Every call in onCreate passes true, so each tracked table also gets the ts trigger.
        if(hasTs) {
            tsTrigger(db, tableName);
        }
    }

    /**
     * Dropping a table in SQLite also drops its triggers and indexes, so onCreate can recreate
     * them through IF NOT EXISTS.
     */
    public void doDestroy(SQLiteDatabase db) {
        db.execSQL("drop table if exists task");
        db.execSQL("drop table if exists taskrabbit");
        db.execSQL("drop table if exists farm");
        db.execSQL("drop table if exists rabbit");
        db.execSQL("drop table if exists changes");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping must come first; otherwise IF NOT EXISTS would leave the old table definitions
        // in place.
        doDestroy(db);
        onCreate(db);

        // Clear stored sync state.
        SharedPreferences pref = context.getSharedPreferences("sync", Context.MODE_PRIVATE);
        // Reads the context field, so init or the constructor must have set it; apply writes the
        // cleared preferences asynchronously.
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.apply();
    }
}
