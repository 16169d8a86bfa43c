/*
 * Creates and versions the local SQLite database that holds exam attempts, their sections and
 * their questions. SQLiteOpenHelper calls onCreate when the database file does not yet exist, and
 * onUpgrade when DbSettings.DB_VERSION is higher than the stored version. Neither runs until the
 * first getReadableDatabase or getWritableDatabase call, which TestSeriesViewModel makes.
 */
package com.privarex.sscenglish.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TestSeriesDBHelper extends SQLiteOpenHelper
{
    private String TAG = getClass().getSimpleName();

    public TestSeriesDBHelper(Context context)
	{
        // A null cursor factory means queries return the default Cursor type.
        super(context, DbSettings.DB_NAME, null, DbSettings.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
	{
        // Every value column is TEXT, including durations, marks and flags, so readers must parse
        // them back, for example with Boolean.parseBoolean for the section-wise flag. attempt_id
        // is UNIQUE only in this table, and that constraint is what lets the CONFLICT_IGNORE
        // insert in addExamDetails drop a repeated attempt.
        String ATTEMPT_TABLE = "CREATE TABLE " +
				DbSettings.DBEntry.TABLE_ATTEMPT + " ( " +
				DbSettings.DBEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				DbSettings.DBEntry.COLUMN_EXAM_ATTEMPT_ID + " TEXT UNIQUE, " +
				DbSettings.DBEntry.COLUMN_EXAM_ID + " TEXT NOT NULL, " +
				DbSettings.DBEntry.COLUMN_EXAM_TITLE + " TEXT NOT NULL, " +
				DbSettings.DBEntry.COLUMN_EXAM_DURATION_IN_SECONDS + " TEXT NOT NULL, " +
				DbSettings.DBEntry.COLUMN_EXAM_LEFT_DURATION_IN_SECONDS + " TEXT NOT NULL, " +
				DbSettings.DBEntry.COLUMN_EXAM_POSITIVE_MARKS + " TEXT NOT NULL, " +
				DbSettings.DBEntry.COLUMN_EXAM_NEGATIVE_MARKS + " TEXT NOT NULL, " +
				DbSettings.DBEntry.COLUMN_EXAM_IS_SECTION_WISE + " TEXT NOT NULL" +
				");";
		db.execSQL(ATTEMPT_TABLE);

        // The attempt and section pair has no uniqueness constraint, so duplicates are kept out
        // only by the isSectionExist check in addSectionDetails.
        String SECTION_TABLE = "CREATE TABLE " +
				DbSettings.DBEntry.TABLE_SECTION + " ( " +
				DbSettings.DBEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				DbSettings.DBEntry.COLUMN_EXAM_ATTEMPT_ID + " TEXT NOT NULL, " +
				DbSettings.DBEntry.COLUMN_SECTION_ID + " TEXT NOT NULL, " +
				DbSettings.DBEntry.COLUMN_SECTION_NAME + " TEXT NOT NULL" +
				");";
		db.execSQL(SECTION_TABLE);

		// Questions also have no unique key beyond _ID, so isQuestionExist guards inserts. All
		// columns are NOT NULL, so an insert that leaves out the selected option or the time spent
		// fails.
		String QUESTION_TABLE = "CREATE TABLE " +
			DbSettings.DBEntry.TABLE_QUESTION + " ( " +
				DbSettings.DBEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				DbSettings.DBEntry.COLUMN_EXAM_ATTEMPT_ID + " TEXT NOT NULL, " +
				DbSettings.DBEntry.COLUMN_SECTION_ID + " TEXT NOT NULL, " +
				DbSettings.DBEntry.COLUMN_QUESTION_ID + " TEXT NOT NULL, " +
				DbSettings.DBEntry.COLUMN_QUESTION + " TEXT NOT NULL, " +
				DbSettings.DBEntry.COLUMN_QUESTION_MARKED + " TEXT NOT NULL, " +
				DbSettings.DBEntry.COLUMN_QUESTION_TIME_SPEND + " TEXT NOT NULL, " +
				DbSettings.DBEntry.COLUMN_QUESTION_OPTION + " TEXT NOT NULL, " +
				DbSettings.DBEntry.COLUMN_QUESTION_OPTION_SELECTED + " TEXT NOT NULL" +
				");";
        db.execSQL(QUESTION_TABLE);
    }

    /**
     * On a version increase the stored attempts, sections and questions are discarded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
        db.execSQL("DROP TABLE IF EXISTS " + DbSettings.DBEntry.TABLE_ATTEMPT);
        db.execSQL("DROP TABLE IF EXISTS " + DbSettings.DBEntry.TABLE_SECTION);
        db.execSQL("DROP TABLE IF EXISTS " + DbSettings.DBEntry.TABLE_QUESTION);

        // Recreating the tables after the drops leaves an empty schema at the new version.
        onCreate(db);
    }
}
