/*
 * Holds the constants for the test-series SQLite database: its file name, its schema version, and
 * the table and column names. TestSeriesDBHelper builds the schema from these names, and
 * TestSeriesViewModel uses the same names in every query, insert and update, so renaming a
 * constant changes both sides together.
 */
package com.privarex.sscenglish.data;

import android.provider.BaseColumns;

public class DbSettings
{
    public static final String DB_NAME = "testseries.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops all three tables with their
     * data.
     */
    public static final int DB_VERSION = 1;

    /**
     * Implementing BaseColumns supplies the _ID name that each table uses as its autoincrement
     * primary key.
     */
    public class DBEntry implements BaseColumns
	{
        public static final String TABLE_ATTEMPT = "sarkari_attempt";

		public static final String TABLE_SECTION = "sarkari_sections";

		public static final String TABLE_QUESTION = "sarkari_questions";


		public static final String COLUMN_EXAM_ID = "exam_id";
		/**
		 * attempt_id appears in all three tables and links sections and questions to their
		 * attempt; section_id further links each question to its section.
		 */
		public static final String COLUMN_EXAM_ATTEMPT_ID = "attempt_id";
		public static final String COLUMN_EXAM_TITLE = "exam_title";
		public static final String COLUMN_EXAM_DURATION_IN_SECONDS = "duration_in_seconds";
		public static final String COLUMN_EXAM_LEFT_DURATION_IN_SECONDS = "duration_in_seconds_left";
		public static final String COLUMN_EXAM_POSITIVE_MARKS = "positive_marks";
		public static final String COLUMN_EXAM_NEGATIVE_MARKS = "negative_marks";
		public static final String COLUMN_EXAM_IS_SECTION_WISE = "enable_section_wise_timings";//true or false

		public static final String COLUMN_SECTION_ID = "section_id";
		public static final String COLUMN_SECTION_NAME = "section_name";

		public static final String COLUMN_QUESTION_ID = "question_id";
		public static final String COLUMN_QUESTION = "question";
		public static final String COLUMN_QUESTION_TIME_SPEND = "question_time_spend";
		public static final String COLUMN_QUESTION_OPTION = "question_option";//json options
		public static final String COLUMN_QUESTION_OPTION_SELECTED = "question_option_selected";
		public static final String COLUMN_QUESTION_STATUS = "question_status";
		public static final String COLUMN_QUESTION_MARKED = "question_marked";//true or false
    }
}
