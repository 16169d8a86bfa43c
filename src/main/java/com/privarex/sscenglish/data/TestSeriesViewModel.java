/*
 * A ViewModel over the test-series SQLite store. Write methods insert attempt, section and
 * question rows, and update the time left, the selected option, the time spent and the marked
 * flag. Read methods either return a value directly or publish a list through LiveData. Each
 * method opens the database, runs one query or write synchronously on the calling thread, then
 * closes its cursor and the database. The LiveData loaders use setValue, so they must run on the
 * main thread.
 */
package com.privarex.sscenglish.data;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privarex.sscenglish.helper.LogHelper;
import com.privarex.sscenglish.models.AttemptDetailModel;
import com.privarex.sscenglish.models.QuestionModel;
import com.privarex.sscenglish.models.SectionalQuestionModel;
import com.privarex.sscenglish.models.TestSectionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestSeriesViewModel extends AndroidViewModel
{
    private TestSeriesDBHelper testSeriesDBHelper;
    /**
     * One LiveData is shared across calls, so observers of getSectionalQuestion see each newly
     * requested section's list replace the last one.
     */
    private MutableLiveData<List<SectionalQuestionModel>> mSectionalQuestion;
    private MutableLiveData<List<TestSectionModel>> mSectionDetail;
    private MutableLiveData<AttemptDetailModel> mAttemptDetail;
	private MutableLiveData<List<QuestionModel>> mQuestionReport;

    public TestSeriesViewModel(Application application)
	{
        super(application);

        // The helper does not open the database here; each method below opens it.
        testSeriesDBHelper = new TestSeriesDBHelper(application);
    }

    /**
     * The data loads only on the first call for this ViewModel; later calls return the same
     * LiveData and ignore a different attemptId.
     */
    public MutableLiveData<AttemptDetailModel> getExamDetails(String attemptId)
	{
        if (mAttemptDetail == null)
		{
            mAttemptDetail = new MutableLiveData<>();
            loadExamDetails(attemptId);
        }
        return mAttemptDetail;
    }

    /**
     * Like getExamDetails, this loads once, so switching attempts needs a new ViewModel.
     */
    public MutableLiveData<List<TestSectionModel>> getSection(String attemptId)
	{
        if (mSectionDetail == null)
		{
            mSectionDetail = new MutableLiveData<>();
            loadSections(attemptId);
        }
        return mSectionDetail;
    }

    /**
     * Unlike the cached getters, this reloads on every call, so asking for another section pushes
     * that section's question ids into the same LiveData.
     */
    public MutableLiveData<List<SectionalQuestionModel>> getSectionalQuestion(String attemptId, String sectionId)
	{
        if (mSectionalQuestion == null)
		{
            mSectionalQuestion = new MutableLiveData<>();
        }
        loadSectionalQuestions(attemptId, sectionId);
        return mSectionalQuestion;
    }

    /**
     * Reloads on every call, like getSectionalQuestion, and publishes full question rows for the
     * report.
     */
    public MutableLiveData<List<QuestionModel>> getSectionReport(String attemptId, String sectionId)
	{
        if (mQuestionReport == null)
		{
            mQuestionReport = new MutableLiveData<>();
        }
        getSectionReportFromAttemptId(attemptId,sectionId);
        return mQuestionReport;
    }


    private void loadExamDetails(String attemptId)
	{
		SQLiteDatabase db = testSeriesDBHelper.getReadableDatabase();

		String selection = DbSettings.DBEntry.COLUMN_EXAM_ATTEMPT_ID + " = ?";
		String[] selectionArgs = { attemptId };

		Cursor cursor = db.query(
			DbSettings.DBEntry.TABLE_ATTEMPT,
			null,
			selection,
			selectionArgs,
			null,
			null,
			null
		);

		AttemptDetailModel attemptDetailModel=null;

		// Because attempt_id is UNIQUE there is at most one row; when there is none, observers
		// receive null.
		if(cursor.moveToFirst())
		{
			attemptDetailModel=new AttemptDetailModel(
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_EXAM_ATTEMPT_ID)),
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_EXAM_ID)),
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_EXAM_TITLE)),
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_EXAM_DURATION_IN_SECONDS)),
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_EXAM_LEFT_DURATION_IN_SECONDS)),
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_EXAM_POSITIVE_MARKS)),
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_EXAM_NEGATIVE_MARKS)),
				Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_EXAM_IS_SECTION_WISE)))
			);
		}

        cursor.close();
        db.close();
        mAttemptDetail.setValue(attemptDetailModel);
    }

    private void loadSections(String attemptId)
	{
        List<TestSectionModel> testSectionModels = new ArrayList<>();
        SQLiteDatabase db = testSeriesDBHelper.getReadableDatabase();

		String selection = DbSettings.DBEntry.COLUMN_EXAM_ATTEMPT_ID + " = ?";
		String[] selectionArgs = { attemptId };

        Cursor cursor = db.query(
                DbSettings.DBEntry.TABLE_SECTION,
                null,
                selection,
                selectionArgs,
                null,
                null,
				null
        );

        // There is no ORDER BY, so rows come back in SQLite's own order; an attempt with no
        // sections publishes an empty list.
        while (cursor.moveToNext())
		{
        	boolean isSelected=false;
			// Only the first row is pre-selected: for sections A, B and C, A gets true and B and C
			// get false.
			if(cursor.isFirst())
				isSelected=true;

            testSectionModels.add(new TestSectionModel(
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_SECTION_ID)),
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_SECTION_NAME)),
				isSelected));
        }
        cursor.close();
        db.close();
        mSectionDetail.setValue(testSectionModels);
    }

    private void loadSectionalQuestions(String attemptId, String sectionId)
	{
        List<SectionalQuestionModel> sectionalQuestionModels = new ArrayList<>();

        SQLiteDatabase db = testSeriesDBHelper.getReadableDatabase();

		String selection =
			DbSettings.DBEntry.COLUMN_EXAM_ATTEMPT_ID +
				" = ? AND "+
				DbSettings.DBEntry.COLUMN_SECTION_ID +
				" = ?";

		String[] selectionArgs = { attemptId, sectionId };

        Cursor cursor = db.query(
                DbSettings.DBEntry.TABLE_QUESTION,
                null,
				selection,
				selectionArgs,
                null,
                null,
				null
        );

        while (cursor.moveToNext())
		{
            // Only the question ids are kept here; the full question is loaded later, one at a
            // time, through getQuestionData.
            sectionalQuestionModels.add(new SectionalQuestionModel(attemptId, sectionId, cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_QUESTION_ID))));
        }
        cursor.close();
        db.close();
        mSectionalQuestion.setValue(sectionalQuestionModels);
    }

    /**
     * Returns the question synchronously, or null when no row matches. The match is on attempt and
     * question id only, so if the id appears in two sections the first row returned wins.
     */
    public QuestionModel getQuestionData(String attemptId, String questionId)
	{
        QuestionModel questionModel = null;
        SQLiteDatabase db=testSeriesDBHelper.getReadableDatabase();

        String selection =
			DbSettings.DBEntry.COLUMN_EXAM_ATTEMPT_ID +
			" = ? AND "+
			DbSettings.DBEntry.COLUMN_QUESTION_ID +
			" = ?";

		String[] selectionArgs = { attemptId, questionId };

        Cursor cursor = db.query(
				DbSettings.DBEntry.TABLE_QUESTION,
				null,
				selection,
				selectionArgs,
				null,
				null,
				null
		);


        if (cursor.moveToNext())
		{
            questionModel = new QuestionModel(
				attemptId,
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_SECTION_ID)),
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_QUESTION_ID)),
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_QUESTION)),
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_QUESTION_OPTION)),
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_QUESTION_OPTION_SELECTED)),
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_QUESTION_TIME_SPEND)),
				Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_QUESTION_MARKED)))
			);
        }
        cursor.close();
        db.close();
        return questionModel;
    }

	private void getSectionReportFromAttemptId(String attemptId, String sectionId)
	{
        List<QuestionModel> questionModels = new ArrayList<>();

        SQLiteDatabase db = testSeriesDBHelper.getReadableDatabase();

        String selection =
			DbSettings.DBEntry.COLUMN_EXAM_ATTEMPT_ID +
			" = ? AND "+
			DbSettings.DBEntry.COLUMN_SECTION_ID +
			" = ?";
		String[] selectionArgs = { attemptId,sectionId };

        Cursor cursor = db.query(
				DbSettings.DBEntry.TABLE_QUESTION,
				null,
				selection,
				selectionArgs,
				null,
				null,
				null
		);

        // Builds one full QuestionModel for each row of the section, with the same field order as
        // getQuestionData.
        while (cursor.moveToNext())
		{
            questionModels.add(new QuestionModel(
				attemptId,
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_SECTION_ID)),
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_QUESTION_ID)),
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_QUESTION)),
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_QUESTION_OPTION)),
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_QUESTION_OPTION_SELECTED)),
				cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_QUESTION_TIME_SPEND)),
				Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_QUESTION_MARKED)))
			));
        }
        cursor.close();
        db.close();
        mQuestionReport.setValue(questionModels);
    }

    /**
     * Builds one JSON object for each question in the attempt, across all sections, with its id,
     * chosen option, derived status, section and time spent.
     */
    public JSONArray getJsonArrayForSectionReportFromAttemptId(String attemptId)
	{
        SQLiteDatabase db = testSeriesDBHelper.getReadableDatabase();

        String selection = DbSettings.DBEntry.COLUMN_EXAM_ATTEMPT_ID + " = ? ";
		String[] selectionArgs = { attemptId };

		JSONArray jsonArray=new JSONArray();

        Cursor cursor = db.query(
                DbSettings.DBEntry.TABLE_QUESTION,
                null,
				selection,
				selectionArgs,
                null,
                null,
				null
        );

        while (cursor.moveToNext())
		{
			JSONObject jsonObject=new JSONObject();
			boolean question_marked=Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_QUESTION_MARKED)));
			String question_option_selected=cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_QUESTION_OPTION_SELECTED));
			String question_time_spend=cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_QUESTION_TIME_SPEND));

			// The branch order sets priority. Marked with option "B" gives marked_answered. Time
			// "12" with none_selected gives skipped, even when the question is marked. An option
			// without a mark gives answered. A mark with time "0" and none_selected gives marked.
			// Time "0", none_selected and no mark stays unseen.
			String status="unseen";

			if(question_marked && !question_option_selected.equals("none_selected"))
			{
				status="marked_answered";
			}
			else if(Long.parseLong(question_time_spend)>0 && question_option_selected.equals("none_selected"))
			{
				status="skipped";
			}
			else if(!question_option_selected.equals("none_selected"))
			{
				status="answered";
			}
			else if(question_marked)
			{
				status="marked";
			}

			try
			{
				jsonObject.put("question_id",cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_QUESTION_ID)));
				// The none_selected sentinel is reported as an empty option_id, not as the
				// sentinel itself.
				if(question_option_selected.equals("none_selected"))
				{
					question_option_selected="";
				}
				jsonObject.put("option_id",question_option_selected);
				jsonObject.put("status",status);
				jsonObject.put("section_id",cursor.getString(cursor.getColumnIndex(DbSettings.DBEntry.COLUMN_SECTION_ID)));
				jsonObject.put("time_spent",question_time_spend);
			}
			catch (JSONException e)
			{
				// On a JSON error the object is still added, possibly missing its later fields.
				e.printStackTrace();
			}
			jsonArray.put(jsonObject);
        }
        cursor.close();
        db.close();
        return jsonArray;
    }

    public void addExamDetails(
		String attemptId,
		String examId,
		String examTitle,
		String durationSeconds,
		String durationSecondsLeft,
		String positive_marks,
		String negative_marks,
		boolean enable_section_wise_timings
	)
	{
        SQLiteDatabase db=testSeriesDBHelper.getWritableDatabase();
        ContentValues contentValues=new ContentValues();

		contentValues.put(DbSettings.DBEntry.COLUMN_EXAM_ATTEMPT_ID,attemptId);
        contentValues.put(DbSettings.DBEntry.COLUMN_EXAM_ID,examId);
        contentValues.put(DbSettings.DBEntry.COLUMN_EXAM_TITLE,examTitle);
		contentValues.put(DbSettings.DBEntry.COLUMN_EXAM_DURATION_IN_SECONDS,durationSeconds);
		contentValues.put(DbSettings.DBEntry.COLUMN_EXAM_LEFT_DURATION_IN_SECONDS,durationSecondsLeft);
		contentValues.put(DbSettings.DBEntry.COLUMN_EXAM_POSITIVE_MARKS,positive_marks);
		contentValues.put(DbSettings.DBEntry.COLUMN_EXAM_NEGATIVE_MARKS,negative_marks);
		// Stored as "true"/"false" so that Boolean.parseBoolean reads it back correctly
		contentValues.put(DbSettings.DBEntry.COLUMN_EXAM_IS_SECTION_WISE,Boolean.toString(enable_section_wise_timings));

        // With attempt_id UNIQUE, a second insert for the same attempt is silently dropped, so the
        // stored time left is not reset.
        db.insertWithOnConflict(
        		DbSettings.DBEntry.TABLE_ATTEMPT,
				null,
				contentValues,
				SQLiteDatabase.CONFLICT_IGNORE
		);
        db.close();
    }


    public void addSectionDetails(String attemptId,String sectionId,String sectionTitle)
	{
    	// The section table has no unique key for CONFLICT_IGNORE to act on, so this lookup is
    	// what prevents duplicate sections.
    	if(isSectionExist(attemptId,sectionId))
		{
			return;
		}
        SQLiteDatabase db=testSeriesDBHelper.getWritableDatabase();
        ContentValues contentValues=new ContentValues();

		contentValues.put(DbSettings.DBEntry.COLUMN_EXAM_ATTEMPT_ID,attemptId);
		contentValues.put(DbSettings.DBEntry.COLUMN_SECTION_ID,sectionId);
        contentValues.put(DbSettings.DBEntry.COLUMN_SECTION_NAME,sectionTitle);

        db.insertWithOnConflict(
				DbSettings.DBEntry.TABLE_SECTION,
				null,
				contentValues,
				SQLiteDatabase.CONFLICT_IGNORE
		);
        db.close();
    }

    public void addQuestionsToSection(String attemptId,String sectionId,
									  String questionId,String question,
									  JSONArray question_option, String question_option_selected)
	{
    	if(isQuestionExist(attemptId,sectionId,questionId))
		{
			return;
		}

        SQLiteDatabase db=testSeriesDBHelper.getWritableDatabase();
        ContentValues contentValues=new ContentValues();

		contentValues.put(DbSettings.DBEntry.COLUMN_EXAM_ATTEMPT_ID,attemptId);
		contentValues.put(DbSettings.DBEntry.COLUMN_SECTION_ID,sectionId);
        contentValues.put(DbSettings.DBEntry.COLUMN_QUESTION_ID,questionId);
        contentValues.put(DbSettings.DBEntry.COLUMN_QUESTION,question);
		// Time starts at "0" so the report's parseLong succeeds and an untouched question counts
		// as unseen.
		contentValues.put(DbSettings.DBEntry.COLUMN_QUESTION_TIME_SPEND,"0");
		// The option array is stored as its JSON text and returned as that string by the read
		// methods.
		contentValues.put(DbSettings.DBEntry.COLUMN_QUESTION_OPTION,question_option.toString());
		contentValues.put(DbSettings.DBEntry.COLUMN_QUESTION_OPTION_SELECTED,question_option_selected);
		contentValues.put(DbSettings.DBEntry.COLUMN_QUESTION_MARKED,false);

		db.insertWithOnConflict(
        		DbSettings.DBEntry.TABLE_QUESTION,
				null,
				contentValues,
				SQLiteDatabase.CONFLICT_IGNORE
		);
        db.close();
    }

    private boolean isQuestionExist(String attemptId, String sectionId, String questionId)
	{
		SQLiteDatabase db = testSeriesDBHelper.getReadableDatabase();

		String selection = DbSettings.DBEntry.COLUMN_EXAM_ATTEMPT_ID +
			" = ? AND " +
			DbSettings.DBEntry.COLUMN_SECTION_ID +
			" = ? AND " +
			DbSettings.DBEntry.COLUMN_QUESTION_ID +
			" = ?";

		String[] selectionArgs = { attemptId, sectionId,questionId };

		Cursor cursor = db.query(
				DbSettings.DBEntry.TABLE_QUESTION,
				null,
				selection,
				selectionArgs,
				null,
				null,
				null
		);

		// moveToNext is true when at least one row matches; the cursor and database are closed on
		// both paths before returning.
		if(cursor.moveToNext()) // data exist
		{
			cursor.close();
			db.close();
			return true;
		}
		else // data not exist
		{
			cursor.close();
			db.close();
			return false;
		}
	}

	private boolean isSectionExist(String attemptId, String sectionId)
	{
		SQLiteDatabase db = testSeriesDBHelper.getReadableDatabase();

		String selection = DbSettings.DBEntry.COLUMN_EXAM_ATTEMPT_ID +
			" = ? AND " +
			DbSettings.DBEntry.COLUMN_SECTION_ID +
			" = ?";

		String[] selectionArgs = { attemptId, sectionId };

		Cursor cursor = db.query(
			DbSettings.DBEntry.TABLE_SECTION,
			null,
			selection,
			selectionArgs,
			null,
			null,
			null
		);

		if(cursor.moveToNext()) // data exist
		{
			cursor.close();
			db.close();
			return true;
		}
		else // data not exist
		{
			cursor.close();
			db.close();
			return false;
		}
	}

	public void updateExamTimes(String attemptId, String timeLeft)
	{
		SQLiteDatabase db = testSeriesDBHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put(DbSettings.DBEntry.COLUMN_EXAM_LEFT_DURATION_IN_SECONDS, timeLeft);
		// This updates every row with the attempt id, which the UNIQUE constraint limits to one.
		// An unknown attempt changes nothing and inserts nothing.
		db.updateWithOnConflict(
			DbSettings.DBEntry.TABLE_ATTEMPT,
			contentValues,
			DbSettings.DBEntry.COLUMN_EXAM_ATTEMPT_ID + " = ?",
			new String[] { attemptId },
			SQLiteDatabase.CONFLICT_ABORT
		);
		db.close();
	}

	public void updateSelectedOptionForQuestion(String attemptId, String questionId, String selectedOption)
	{
		SQLiteDatabase db = testSeriesDBHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put(DbSettings.DBEntry.COLUMN_QUESTION_OPTION_SELECTED, selectedOption);
		// The match uses attempt and question id without section, so every row of that question id
		// in the attempt is updated.
		db.updateWithOnConflict(
			DbSettings.DBEntry.TABLE_QUESTION,
			contentValues,
			DbSettings.DBEntry.COLUMN_EXAM_ATTEMPT_ID + " = ? AND " + DbSettings.DBEntry.COLUMN_QUESTION_ID + " = ?",
			new String[] { attemptId, questionId },
			SQLiteDatabase.CONFLICT_ABORT
		);
		db.close();
	}

	public void updateQuestionTimeInDb(String attemptId, String questionId, String question_time_seconds)
	{
		LogHelper.info("Time Spend ", question_time_seconds);
		SQLiteDatabase db = testSeriesDBHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		// The value overwrites the stored time, so the caller must pass the running total and not
		// an increment.
		contentValues.put(DbSettings.DBEntry.COLUMN_QUESTION_TIME_SPEND, question_time_seconds);
		db.updateWithOnConflict(
			DbSettings.DBEntry.TABLE_QUESTION,
			contentValues,
			DbSettings.DBEntry.COLUMN_EXAM_ATTEMPT_ID + " = ? AND " + DbSettings.DBEntry.COLUMN_QUESTION_ID + " = ?",
			new String[] { attemptId, questionId },
			SQLiteDatabase.CONFLICT_ABORT
		);
		db.close();
	}

	public void setQuestionMarked(String attemptId, String questionId,boolean isMarked)
	{
		SQLiteDatabase db = testSeriesDBHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		// Stored as the text "true" or "false" so that Boolean.parseBoolean in the readers gets
		// the flag back.
		contentValues.put(DbSettings.DBEntry.COLUMN_QUESTION_MARKED, Boolean.toString(isMarked));
		db.updateWithOnConflict(
			DbSettings.DBEntry.TABLE_QUESTION,
			contentValues,
			DbSettings.DBEntry.COLUMN_EXAM_ATTEMPT_ID + " = ? AND " + DbSettings.DBEntry.COLUMN_QUESTION_ID + " = ?",
			new String[] { attemptId, questionId },
			SQLiteDatabase.CONFLICT_ABORT
		);
		db.close();
	}

	/**
	 * Reports whether an attempt row exists, regardless of whether any sections or questions were
	 * added for it.
	 */
	public boolean isAttemptAdded(String attemptId)
	{
		SQLiteDatabase db = testSeriesDBHelper.getReadableDatabase();

		String selection = DbSettings.DBEntry.COLUMN_EXAM_ATTEMPT_ID + " = ? ";
		String[] selectionArgs = { attemptId };

		Cursor cursor = db.query(
			DbSettings.DBEntry.TABLE_ATTEMPT,
			null,
			selection,
			selectionArgs,
			null,
			null,
			null
		);

		if(cursor.moveToNext()) // data exist
		{
			cursor.close();
			db.close();
			return true;
		}
		else // data not exist
		{
			cursor.close();
			db.close();
			return false;
		}
	}
}
