/*
 * Pulls one entity type per call from a remote API or a supplied stream, turns the JSON response
 * into rows through the DAO matching the metadata's class, and reports progress to observers as an
 * Integer percentage. Each get call fetches the payload, removes members reported as deleted since
 * the last sync, then inserts or deletes each object. Only a run that finishes without an
 * exception stamps and saves a new last-sync time. Member objects also carry nested fields and
 * keywords, which are written to their own tables keyed by the member's JSON id.
 */
package pam.i42.de.pamapp.synchronization;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Observable;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pam.i42.de.pamapp.model.base.DatabaseHelper;
import pam.i42.de.pamapp.model.base.om.SyncMetaData;
import pam.i42.de.pamapp.model.om.Member;
import pam.i42.de.pamapp.model.om.ProfileField;
import pam.i42.de.pamapp.util.Global;
import pam.i42.de.pamapp.util.JSONParserHelper;

public class Synchronizer extends Observable {
	public final static String SYNC_URL = "https://sync.example/api/";

	protected DatabaseHelper databaseHelper = null;
	/**
	 * Optional stream of member JSON; when set, member syncs read it instead of calling the API.
	 */
	protected InputStream contextFile = null;
	protected Context mContext;

	/**
	 * Filled from the category_merge string array resource when Global.MATCH_CATEGORY is set; an
	 * incoming category id is replaced by its index in this array. Kept on the instance, so the
	 * last loaded array remains after get returns.
	 */
	private String[] categoryMatchList;

	/**
	 * Constructor, Set the database helper.
	 * 
	 * @param databaseHelper
	 *            Object of the database helper
	 */
	public Synchronizer(DatabaseHelper databaseHelper, InputStream contextFile,
			Context context) {
		this.databaseHelper = databaseHelper;
		this.contextFile = contextFile;
		mContext = context;
	}

	/**
	 * Get API Data
	 * 
	 * @param metaData
	 *            The meta data to use for the import.
	 */
	public void get(final SyncMetaData metaData) {
		// Starts empty so the catch blocks can log it even when the failure happens before any
		// response arrives.
		String apiResponse = "";

		try {
			/*
			 * Collect the required informations to handle the response of the
			 * API.
			 */
			Class<?> clazz = Class.forName(metaData.getClassName());

			// Request some data from the api
			boolean firstImport = false;
			// A supplied stream takes precedence over the network for member data only; other
			// types, and members without a stream, are requested from the metadata link.
			if (metaData.getDisplayName().equals("Member") && contextFile != null) {
				apiResponse = getContentFromFile(contextFile);
			} else if ("HCI".equals("CLIENT_A") && metaData.getDisplayName().equals("Keyword") && firstImport) {
				InputStream contextKeywordFile = mContext.getAssets().open("keywords.json"); 
				apiResponse = getContentFromFile(contextKeywordFile); 
			} else if ("HCI".equals("CLIENT_A") && metaData.getDisplayName().equals("Category") && firstImport) {
				InputStream contextCategoryFile = mContext.getAssets().open("categories.json"); 
				apiResponse = getContentFromFile(contextCategoryFile); 
			} else {
				String metaLink = metaData.getLink();
				
				if (metaData.getDisplayName().equals("Member") && "HCI".equals("CLIENT_B")) { 
					metaLink = metaData.getLink() + "/1/0";
				}
				Log.i("HCI", "Send request to: " + metaLink);
				apiResponse = JSONParserHelper.getStringFromURL(metaLink);
			}
			
			Log.i("HCI", apiResponse);

			// Check the string from the API response.
			JSONArray jsonArray = new JSONArray();
			// An empty response leaves jsonArray empty, which takes the no-data path below and
			// still advances the last sync time.
			if (!apiResponse.equals("")) {
				jsonArray = JSONParserHelper
						.getEntitiesJSONArrayFromString(apiResponse);
			}

			if (metaData.getDisplayName().equals("Member") && firstImport == false && !"HCI".equals("CLIENT_A")) {
				// Uses the previous last sync in whole seconds, e.g. 1,700,000,000,500 ms becomes
				// 1700000000; this must run before lastSync is overwritten at the end of the
				// method.
				String deleteUrl = SYNC_URL + "profiledelete/YOUR_API_KEY/" + metaData.getLastSync().getTime() / 1000;
				Log.d("HCI", "Send request to: " + deleteUrl);			
				String apiDeleteResponse = JSONParserHelper.getStringFromURL(deleteUrl);
				
				// Each entry is parsed to an int member id; a failed delete for one id is printed
				// and the loop moves on. Because deletions run before the inserts below, a member
				// that is both deleted and present in this response is stored again.
				if (!apiDeleteResponse.equals("")) {
					JSONArray jsonDeleteArray = JSONParserHelper.getEntitiesJSONArrayFromString(apiDeleteResponse);
					
					if (jsonDeleteArray.length() != 0) {
						for (int i = 0; i < jsonDeleteArray.length(); i++) {
							String currentId = String.valueOf(jsonDeleteArray.get(i));
							
							try {
								databaseHelper.getMemberDao().deleteById(Integer.parseInt(currentId));
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}
				
				}
			}
			
			// Check the data.
			if (jsonArray.length() == 0) {
				// No objects still counts as a completed sync, so the next delete query starts
				// from now.
				Log.i("HCI", "no Data");
				metaData.setLastSync(new Date());
				metaData.save();
			} else {
				// Parse data to json objects.
				List<JSONObject> objects = JSONParserHelper
						.getObjectsFromArray(jsonArray);

				// Calculate the count to use as the notification update upper
				// bound.
				int objectsCount = objects.size();
				// Keeps the percentage division below from dividing by zero.
				if (objectsCount == 0)
					objectsCount = 1;

				int syncedCount = 0;

				// load the category array				
				if (Global.MATCH_CATEGORY == true) {				
					// Loaded before the loop because both category branches below index into it;
					// with the flag off the array is never read.
					int categoryMatchInt = mContext.getResources().getIdentifier("category_merge", "array", mContext.getPackageName());
					categoryMatchList = mContext.getResources().getStringArray(categoryMatchInt);
				}
				
				// Put each json object into the database.
				for (JSONObject json : objects) { 
					// Deletion applies only to update-only syncs with a deleted key whose text is
					// not null in any letter case; any other object, including one whose deleted
					// value reads as null, is inserted.
					if (metaData.getSyncType() == SyncMetaData.SyncType.SYNC_UPDATES_ONLY && json.has("deleted")
							&& !json.getString("deleted").equalsIgnoreCase("null")) {
						databaseHelper.getDaoForClass(clazz).deleteFromJsonObject(
								json);
					} else {
						// manual category mapping
						if (Global.MATCH_CATEGORY == true
								&& metaData.getDisplayName().equals("Category")) {
							String currentCategory;
							
							// Replaces a category's id with its position in categoryMatchList as a
							// string, e.g. with entries {"7","3"} an id of "3" becomes "1"; ids
							// not in the list keep their value.
							for (int i=0; i<this.categoryMatchList.length; i++) { 
								currentCategory = json.getString("id");

								if (currentCategory.equals(this.categoryMatchList[i])) { 
									json.put("id", String.valueOf(i));
								}
							}					
						}	
						// manual categories for members
						if (Global.MATCH_CATEGORY == true
								&& metaData.getDisplayName().equals("Member")) {
							// Applies the same index mapping to each entry of the member's
							// categories array, storing the index as a number; entries without an
							// id are left alone. A member object with no categories array throws
							// JSONException and ends the whole sync.
							JSONArray jsonArrCat = json.getJSONArray("categories");

							for (int i=0; i<jsonArrCat.length(); i++) {	
								JSONObject memberCategoryObject = jsonArrCat
										.getJSONObject(i);

								if (memberCategoryObject.has("id")) {
									String category = memberCategoryObject.getString("id");

									for (int ii=0; ii<this.categoryMatchList.length; ii++) {
										if(category.equals(this.categoryMatchList[ii])) {
											memberCategoryObject.put("id", ii);
										}
									}
								}
							}
							
							if ("HCI".equals("CLIENT_C")) { // extract location infos out of member data
								JSONArray jsonFieldArray = json.getJSONArray("fields");
								for (int i = 0; i < jsonFieldArray.length(); i++) {
									JSONObject fieldObject = jsonFieldArray.getJSONObject(i);
									if(fieldObject.has("key") && fieldObject.has("value")) {
										if (fieldObject.getString("key").equals("city")) {
											json.put("subheader", fieldObject.getString("value"));
										}
									}
								}

							}					
						}

						// insert data from json to database
						databaseHelper.getDaoForClass(clazz)
						.insertFromJsonObject(json);

						// After the member row is inserted, its fields and keywords go to their
						// own tables keyed by the JSON id string; a missing fields or keywords
						// array throws JSONException, which aborts the sync without updating
						// lastSync while rows already written stay.
						if (metaData.getDisplayName().equals("Member")) {
							Log.i("HCI", json.toString());

							// Insert member fields
							JSONArray jsonFieldArray = json.getJSONArray("fields");

							String memberID = json.getString("id");


							
							if ("HCI".equals("CLIENT_A")) {
								Member currentMember = databaseHelper.getMemberDao().findOneBy(Member.COL_NAME_SUBHEADER, json.getString("id"));
								
								if (currentMember != null) {
									memberID = String.valueOf(currentMember.getId());
									
									insertIntoProfileField(memberID, json.getString("street"), "Strasse", "street");	
									insertIntoProfileField(memberID, json.getString("zip"), "PLZ", "zipcode");
									insertIntoProfileField(memberID, json.getString("city"), "Stadt", "city");
								}
							}							
							
							for (int i = 0; i < jsonFieldArray.length(); i++) {
								JSONObject memberFieldObject = jsonFieldArray
										.getJSONObject(i);

								databaseHelper.getProfileFieldDao()
								.insertFromJsonObjectWithMemberID(
										memberFieldObject, memberID);
							}

							// Insert member keywords
							JSONArray jsonKeywordArray = json
									.getJSONArray("keywords");

							// Delete all old member keywords

							if ("HCI".equals("CLIENT_C")) {
								databaseHelper.getMemberHasKeywordsDao().deleteWithMemberId(memberID);
							}

							if (jsonKeywordArray.length() > 0) {
								for (int i = 0; i < jsonKeywordArray.length(); i++) {
									JSONObject memberKeywordObject = jsonKeywordArray
											.getJSONObject(i);

									databaseHelper.getMemberHasKeywordsDao()
									.insertFromJsonObjectWithMemberID(
											memberKeywordObject,
											memberID);
								}
							}
						}

						// Progress counts only inserted objects, so a run that also deletes never
						// reaches 100: with 4 objects of which 1 is deleted, observers get 25, 50
						// and 75. Integer division truncates, so 3 objects report 33, 66 and 100.
						setChanged();
						notifyObservers(Integer.valueOf(++syncedCount
								* 100 / objectsCount));
					}
				}

				// Reached only when no exception escaped to the catches below, so a failed run is
				// retried from the old last sync.
				metaData.setLastSync(new Date());
				metaData.save();
			}
		} catch (ClassNotFoundException e) { // If the class of the current model is unknown.
			Log.e("HCI", "Cannot find Class", e);
			Log.e("HCI", String.format("API Respnse: %s", apiResponse));
		} catch (JSONException e) { // If response is not a json.
			Log.e("HCI", "Cannot parse JSON value", e);
			Log.e("HCI", String.format("API Respnse: %s", apiResponse));
		} catch (NullPointerException npe) {
			Log.e("HCI", "NullPointerException", npe);
			Log.e("HCI", String.format("API Respnse: %s", apiResponse));
		} catch (OutOfMemoryError oom) {
			Log.e("HCI", "OutOfMemory", oom);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method returns the last server timestamp by the json value that was
	 * send by the server.
	 * 
	 * @param json
	 *            The json object.
	 * @return Date of the timestamp from the json
	 */
	protected Date getTimestampFromJSON(JSONObject json) {
		// Falls back to the epoch when the key is absent or unreadable; the server sends seconds,
		// so "1500" becomes 1,500,000 ms.
		Date timestamp = new Date(0);

		try {
			if (json.has("timestamp")) {
				String stamp = json.getString("timestamp");
				timestamp = new Date(Long.parseLong(stamp) * 1000);
			}
		} catch (JSONException e) {
			Log.e("HCI", "Cannot parse server timestamp", e);
		}

		return timestamp;
	}

	private String getContentFromFile(InputStream inputStream) {
		String apiResponse = "";
		Log.i("HCI", "Load data from file");
		try { 
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder sb = new StringBuilder();
			String line = null;

			Integer counter = 0;

			while ((line = reader.readLine()) != null) {  

				if (counter % 1000 == 0)  
					Log.i("HCI", "read line " + line); 

				sb.append(line).append("\n");  

				counter++;
			}
			Log.i("HCI", "read finish");
			reader.close(); 

			apiResponse = sb.toString();  
		} catch (IOException e) { 
			// an unread file is no empty answer: the sync of this type fails and its last sync stays
			throw new RuntimeException(e);
		}
		return apiResponse;
	}

	private void insertIntoProfileField(String memberID, String value, String label, String key) {
		// Builds a plain INSERT for one profile field row: memberID goes in unquoted, value, label
		// and key are HTML-escaped and double-quoted, type is an empty string and sort is not set.
		// The escaping matches the ProfileField getters, which decode on read.
		String rawQuery = "INSERT INTO %s (%s, %s, %s, %s, %s) VALUES(%s, \"%s\", \"%s\", \"%s\", \"%s\")";		
		String preparedQuery = String.format(rawQuery, ProfileField.TABLE_NAME, ProfileField.COL_NAME_MEMBERID, 
				ProfileField.COL_NAME_VALUE, ProfileField.COL_NAME_LABEL, ProfileField.COL_NAME_KEY, ProfileField.COL_NAME_TYPE, memberID, 
				StringEscapeUtils.escapeHtml4(value), StringEscapeUtils.escapeHtml4(label), 
				StringEscapeUtils.escapeHtml4(key), "");  
		Log.i("HCI", preparedQuery); 
		this.databaseHelper.getProfileFieldDao().executeRawQueryWithoutFeedback(preparedQuery);
	}
}
