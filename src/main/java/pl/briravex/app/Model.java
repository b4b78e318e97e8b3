/*
 * Keeps a local SQLite cache of market symbols, symbol components, the user's radar list and price
 * alerts, and fills it from a JSON-RPC server through jsonRPCRequest. Each server call runs on an
 * AsyncTask, so its parsed result reaches a caller callback from onPostExecute; several calls also
 * have a blocking variant, and both variants share one *Sync worker method. Rows in the
 * refresh-status table record when each kind of data was last fetched, and refreshstatusIsExpires
 * reads them to decide whether a call goes to the server or answers from the cache. initDBSync is
 * meant to run first: it replaces the symbol and component tables and clears every refresh status,
 * and later refreshes only update the quote fields of symbols already stored. Small result classes
 * at the end carry error codes and payloads from the workers back to the callbacks.
 */
package pl.briravex.app;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class Model {
	
	/* Server */
	/* The system property "briravex.api" points the app at another server, such as the backend stand-in on this machine */
	public final static String JSONRPC_URI = System.getProperty("briravex.api", "https://api.stockquotes.example/api/");
	/**
	 * Passed to every client through setDebug in jsonRPCRequest.
	 */
	final static Boolean DEBUG = false;
	/**
	 * Given to each new client as its connection timeout; the socket-read timeout below is twelve
	 * times longer, so a slow reply is allowed more time than making the connection.
	 */
	private static int RPC_CONNECTION_TIMEOUT = 5000;
	private static int RPC_SOCKET_TIMEOUT = 60000;
	
	/* State keys for refresh manageer */
	public static String REFRESHSTATUS_KEY_DBSYNC = "DB_SYNC";
	/**
	 * Each key names one row of the refresh-status table. The two symbol-refresh methods use
	 * md5-derived keys instead, and refreshstatusSet's occasional purge spares only the DB_SYNC
	 * row.
	 */
	public static String REFRESHSTATUS_KEY_RADARSYNC = "RADAR_SYNC";
	public static String REFRESHSTATUS_KEY_ALERTSSYNC = "ALERTS_SYNC";
	public static String REFRESHSTATUS_KEY_ADSFREE_CHECK_SUBS = "ADSFREE_CHECK_SUBS";
	public static String REFRESHSTATUS_KEY_USER_INFO = "USER_INFO";
	
	
	/* Product packet 1 */
	public static Integer PRODUCT_PACKET_1 = 1;
	/* Product packet 2 */
	public static Integer PRODUCT_PACKET_2 = 2;
	/* Product packet 3 */
	public static Integer PRODUCT_PACKET_3 = 3;

	/* Cached contexts and references */	
	Context context;
	/* Database access object */
	public ModelDAOSymbol DAOSymbol;
	/* Database access object */
	public ModelDAOSymbolcomponent DAOSymbolcomponent;	
	/* Database access object */
	public ModelDAORadar DAORadar;	
	/* Database access object */
	public ModelDAOAlert DAOAlert;
	/**
	 * Stores, for each key, a server timestamp and the device time it was written; the
	 * refreshstatus* helpers are the only code here that touches it.
	 */
	public ModelDAORefreshstatus DAORefreshstatus;

	
	/**
	 * The stored context is the application context, so it is tied to the application's lifetime;
	 * the DAOs are still built from the context that was passed in.
	 */
	public Model(Context context) {
		this.context = context.getApplicationContext();
		DAOSymbol = new ModelDAOSymbol(context);
		DAOSymbolcomponent = new ModelDAOSymbolcomponent(context);
		DAORadar = new ModelDAORadar(context);
		DAOAlert = new ModelDAOAlert(context);
		DAORefreshstatus = new ModelDAORefreshstatus(context);
	}
	
	
	/**
	 * Builds a fresh JSON-RPC 2.0 client for every call, so timeouts and debug settings never
	 * carry over between requests. The app's versionCode is added to the caller's params object as
	 * "app_v" before sending, so that object is changed by the call. A failure in the call is
	 * logged with the server address and rethrown as a plain Exception that keeps only the
	 * message, so callers cannot tell error types apart. A failure reading the package info is
	 * thrown before the try and is not logged.
	 */
	private JSONObject jsonRPCRequest(String method, JSONObject params) throws Exception {
		JSONRPCClient client = JSONRPCClient.create(JSONRPC_URI, JSONRPCParams.Versions.VERSION_2);
		client.setConnectionTimeout(RPC_CONNECTION_TIMEOUT);
		client.setSoTimeout(RPC_SOCKET_TIMEOUT);
		client.setDebug(DEBUG);
		
		/* Add version info into params */
		params.put("app_v", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		try {
			return client.callJSONObject(method, params);
		}
		catch(Exception e) {
			W3Tools.log("ERROR: jsonRPCRequest: "+JSONRPC_URI+": "+e.getMessage());
			throw new Exception(e.getMessage());
		}
	}
	
	
	/**
	 * All three tables are cleared inside one try, so if one truncation throws, the tables after
	 * it are left untouched. The radar and alert tables are not cleared here.
	 */
	public void truncateDB() {
		try {
			DAOSymbol.truncateTable();
			DAOSymbolcomponent.truncateTable();
			DAORefreshstatus.truncateTable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the read throws; refreshstatusIsExpires treats null as not expired, so a
	 * read error suppresses the refresh rather than forcing one.
	 */
	private ModelDORefreshstatus refreshstatusGet(String key) {
		ModelDORefreshstatus refreshstatus = null;
		try {
			refreshstatus = DAORefreshstatus.getByKey(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return refreshstatus;
	}
	
	/**
	 * Decides whether a stored fetch time is older than expires, counted on the device clock. Null
	 * gives false, a status with no data gives true, and expires 0 forces true for any stored
	 * status.
	 */
	private Boolean refreshstatusIsExpires(ModelDORefreshstatus refreshstatus, int expires) {
		if (refreshstatus == null)
			return false;
		
		if (refreshstatus.isNotEmpty()) {
			if (expires == 0)
				return true;

			// The offset between the device time saved at storage and the server timestamp lets
			// the server time be compared with the current device time.
			int systemDeltaTimestamp = refreshstatus.getSystemTimestamp() - refreshstatus.getTimestamp();
			// The condition simplifies to systemTimestamp + expires - 10 < now, so a status
			// expires 10 units early. Example: timestamp 1000, systemTimestamp 1005 and expires 60
			// give delta 5 and the test 1050 < now - 5, which is true once now passes 1055.
			if (refreshstatus.getTimestamp() + expires - 10 < W3Tools.getCurrentTimestamp() - systemDeltaTimestamp)
				return true;
			else
				return false;
		}
		else {
			/* No data yet - treat as expired */
			return true;
		}
	}
	
	
	/**
	 * Stores the server timestamp together with the current device time, updating the row when the
	 * object read back reports isNotEmpty and inserting it otherwise. Every exception is printed
	 * and swallowed, so callers never see a failed write.
	 */
	private void refreshstatusSet(String key, int timestamp) {
		try {
			ModelDORefreshstatus refreshstatus = DAORefreshstatus.getByKey(key);
			refreshstatus.setKey(key);
			refreshstatus.setTimestamp(timestamp);
			refreshstatus.setSystemTimestamp(W3Tools.getCurrentTimestamp());
			if (refreshstatus.isNotEmpty())
				DAORefreshstatus.update(refreshstatus);
			else
				DAORefreshstatus.insert(refreshstatus);
			
			/* Now and then clear all refresh statuses except the DB sync one */
			Random r = new Random();
			// nextInt(3000) returns 0 to 2999, so the purge below runs on about one write in 3000.
			int random = r.nextInt(3000);
			W3Tools.log("refreshstatusSet RANDOM: "+random);
			
			if (random == 1) {
				// Keeping the DB_SYNC row lets isDBFresh survive the purge, while every other key,
				// including the md5 symbol keys, has no stored time at its next check.
				DAORefreshstatus.deleteWhere("Key <> ?", new String[]{REFRESHSTATUS_KEY_DBSYNC});
				W3Tools.log("refreshstatusSet TRUNCATE");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Dropping a key's row makes its next check go down the no-data path, which
	 * refreshstatusIsExpires treats as expired.
	 */
	public void refreshstatusDelete(String key) {
		try {
			DAORefreshstatus.deleteWhere("Key = ?", new String[]{key});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns true when the DB_SYNC status has not expired, and also when that status cannot be
	 * read, because a null status counts as not expired.
	 */
	public Boolean isDBFresh(int expires) {
		return !refreshstatusIsExpires(refreshstatusGet(REFRESHSTATUS_KEY_DBSYNC), expires);
	}
	
	
	/**
	 * Reports 0 to the listener when the full sync succeeds and 1 when it fails. DB_SYNC is
	 * stamped here, after initDBSyncAsync has cleared the whole refresh-status table in the
	 * background, so the new stamp survives that clearing. A failed sync leaves DB_SYNC absent,
	 * which makes isDBFresh report stale, assuming getByKey then returns an empty status.
	 */
	public void initDBSync(final ModelCallbackInitSync listener) {
		initDBSyncAsync(new ModelCallbackInitSyncAsyncInside() {
			@Override
			public void callback(Boolean success) {
				try {
					if (success) {
						refreshstatusSet(REFRESHSTATUS_KEY_DBSYNC, W3Tools.getCurrentTimestamp());
						listener.callback(0);
					}
					else
						listener.callback(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * Refreshes quotes for a set of symbols unless its stored status is still fresh. Callback
	 * codes: -1 fresh, with the last device sync time; 0 updated, with the current time; 1 when
	 * stamping or delivering code 0 throws; 2 when the server refresh failed. With no oids the
	 * listener gets (0, 0) and no request is sent. When async is false, the network call and the
	 * database writes run on the caller's thread.
	 */
	public void refreshSymbolsList(Boolean async, final ModelCallbackSymbolsRefresh listener, int expires, Long ...oids) {
		try {
			if (oids.length > 0) {
				// Sorting, which changes the caller's varargs array in place, makes the same set
				// of ids give the same key in any order: {7, 3} becomes [3, 7] and the hashed text
				// is "SYMOLS_LIST4:3,7".
				Arrays.sort(oids);
				final String Key = W3Tools.md5("SYMOLS_LIST4:" + W3Tools.implodeLongArray(oids, ","));
				final ModelDORefreshstatus refreshstatus = refreshstatusGet(Key);
				// The server timestamp from the last accepted response for this set is sent back
				// as the request's "timestamp".
				int timestamp = refreshstatus.getTimestamp();
				
				if (refreshstatusIsExpires(refreshstatus, expires)) {
					
					if (async == true) {
						refreshSymbolsListAsync(new ModelCallbackSymbolsRefreshAsyncInside() {
							@Override
							public void callback(Boolean success, int timestamp) {
								if (success) {
									try {
										refreshstatusSet(Key, timestamp);
										listener.callback(0, W3Tools.getCurrentTimestamp());
									} catch(Exception e) {
										e.printStackTrace();
										listener.callback(1, refreshstatus.getSystemTimestamp());
									}
								}
								else
									listener.callback(2, refreshstatus.getSystemTimestamp());									
							}
						}, timestamp, oids);
					}
					else {
						ResultRefreshSymbolsList rs = refreshSymbolsListSync(timestamp, oids);
						if (rs.success) {
							try {
								refreshstatusSet(Key, rs.timestamp);
								listener.callback(0, W3Tools.getCurrentTimestamp());
							} catch(Exception e) {
								e.printStackTrace();
								listener.callback(1, refreshstatus.getSystemTimestamp());
							}
						}
						else
							listener.callback(2, refreshstatus.getSystemTimestamp());
					}
					
				}
				else
					listener.callback(-1, refreshstatus.getSystemTimestamp());
			}
			else
				listener.callback(0, 0);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Same protocol and callback codes as refreshSymbolsList for a single symbol, keyed by the md5
	 * of "SYMOLS_ITEM:" plus the oid, but always asynchronous.
	 */
	public void refreshSymbolItem(final ModelCallbackSymbolsRefresh listener, int expires, final Long oid) {
		
		try {
			final String Key = W3Tools.md5("SYMOLS_ITEM:" + oid);
			final ModelDORefreshstatus refreshstatus = refreshstatusGet(Key);
			final int timestamp = refreshstatus.getTimestamp();
			if (refreshstatusIsExpires(refreshstatus, expires)) {
				
				refreshSymbolItemAsync(new ModelCallbackSymbolsRefreshAsyncInside() {
					@Override
					public void callback(Boolean success, int timestamp) {
						if (success) {
							try {
								refreshstatusSet(Key, timestamp);
								listener.callback(0, W3Tools.getCurrentTimestamp());
							} catch(Exception e) {
								e.printStackTrace();
								listener.callback(1, refreshstatus.getSystemTimestamp());
							}
						}
						else
							listener.callback(2, refreshstatus.getSystemTimestamp());
					}
				}, timestamp, oid);
			}
			else
				listener.callback(-1, refreshstatus.getSystemTimestamp());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Downloads the full symbol list and component list from getSymbolsInit and rebuilds both
	 * tables in the background. The listener gets result.success on the UI thread through
	 * onPostExecute.
	 */
	private void initDBSyncAsync(final ModelCallbackInitSyncAsyncInside listener) {
		
		new AsyncTask<String, Integer, ModelDBSyncResult>() {
			
			@Override
			protected ModelDBSyncResult doInBackground(String... params) {
				// Runs the background worker thread at the highest Java thread priority.
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

				ModelDBSyncResult result = new ModelDBSyncResult(Model.this);
				JSONObject results = new JSONObject();
				
				try {
					JSONObject oparams = new JSONObject();
					// If this request throws, results stays an empty JSONObject, so both parsing
					// blocks below fail on the missing arrays and roll back.
					results = jsonRPCRequest("getSymbolsInit",oparams);
					W3Tools.log("SERVER REQUEST: getSymbolsInit");
				} catch (Exception e1) {
					e1.printStackTrace();
					result.success = false;
				}				
				
				/* Parse symbols */
				try {
					// Truncation and inserts sit inside one transaction, so a bad entry part way
					// leaves endTransaction to roll back and restore the previous rows.
					DAOSymbol.database.beginTransaction();
					DAOSymbol.truncateTable();

					// Every listed field is required; a missing key throws and rolls back the
					// entire symbol table rebuild.
					JSONArray symobols = results.getJSONArray("symbols");
					for (int u=0;u<symobols.length();u++) {
						JSONObject symobol = symobols.getJSONObject(u);
						ModelDOSymbol newSymbol = new ModelDOSymbol();
						newSymbol.setOID(symobol.getLong("OID"));
						newSymbol.setShortName(symobol.getString("ShortName"));
						newSymbol.setDisplayName(symobol.getString("DisplayName"));
						newSymbol.setQuotePrecision(symobol.getInt("QuotePrecision"));
						newSymbol.setFundstype_OID(symobol.getInt("Fundstype_OID"));
						newSymbol.setType(symobol.getString("Type"));
						newSymbol.setSector(symobol.getString("Sector"));
						newSymbol.setSource(symobol.getString("Source"));
						newSymbol.setPopularity(symobol.getInt("Popularity"));
						DAOSymbol.insert(newSymbol);
					}
					DAOSymbol.database.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
					result.success = false;
				} finally {
					DAOSymbol.database.endTransaction();
				}
				
				
				/* Parse symbol components */
				try {
					// Handled as a separate transaction, so the components can fail and roll back
					// while the new symbols stay committed, or the reverse.
					DAOSymbolcomponent.database.beginTransaction();
					DAOSymbolcomponent.truncateTable();
					JSONArray symobolscomponents = results.getJSONArray("symbolscomponents");
					for (int u=0;u<symobolscomponents.length();u++) {
						JSONObject symobolcomponent = symobolscomponents.getJSONObject(u);
						ModelDOSymbolcomponent symbolcomponent = new ModelDOSymbolcomponent();
						symbolcomponent.setOID(symobolcomponent.getLong("OID"));
						symbolcomponent.setOwnerOID(symobolcomponent.getLong("OwnerOID"));
						symbolcomponent.setSymbol_OID(symobolcomponent.getLong("Symbol_OID"));
						DAOSymbolcomponent.insert(symbolcomponent);
					}
					DAOSymbolcomponent.database.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
					result.success = false;
				} finally {
					DAOSymbolcomponent.database.endTransaction();
				}

				
				try {
					// Runs whether or not the sync succeeded, so every stored refresh time,
					// including the radar, alerts and symbol keys, is dropped and those refreshes
					// run again on their next call.
					DAORefreshstatus.truncateTable();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return result;
			}
			
			@Override
			protected void onPostExecute(ModelDBSyncResult result) {
				try {
					listener.callback(result.success);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			@Override
			protected void onProgressUpdate(Integer... progress) {
			}
			
		}.execute();
		
	}	
	
	
	
	/**
	 * Passes the oids through execute, so doInBackground receives them as its varargs and runs
	 * refreshSymbolsListSync off the UI thread. The listener then gets success and the new server
	 * timestamp on the UI thread.
	 */
	private void refreshSymbolsListAsync(final ModelCallbackSymbolsRefreshAsyncInside listener, final int timestamp, final Long ...oids) {
		
		new AsyncTask<Long, Integer, ResultRefreshSymbolsList>() {

			/* Thread result */
			@Override
			protected ResultRefreshSymbolsList doInBackground(Long... oid) {
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
				return refreshSymbolsListSync(timestamp, oid);
			}
			

			@Override
			protected void onPreExecute () {
				super.onPreExecute();
			}
			

			@Override
			protected void onPostExecute(ResultRefreshSymbolsList result) {
				try {
					listener.callback(result.success, result.timestamp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			@Override
			protected void onProgressUpdate(Integer... progress) {
			}
			
		}.execute(oids);
		
	}
	
	
	/**
	 * Sends the oids and the previous server timestamp to getSymbolsListData, then writes the
	 * quote fields of each returned symbol with DAOSymbol.update. The updates are not in a
	 * transaction, so if a later entry fails, the rows already written stay and success becomes
	 * false.
	 */
	private ResultRefreshSymbolsList refreshSymbolsListSync(int timestamp, Long ...oids) {
		ResultRefreshSymbolsList result = new ResultRefreshSymbolsList();
		
		try {
			JSONObject oparams = new JSONObject();
			JSONArray aoids = new JSONArray();
			for (int i=0;i<oids.length;i++)
				aoids.put(oids[i]);
			oparams.put("oids", aoids);
			oparams.put("timestamp", timestamp);
			result.response = jsonRPCRequest("getSymbolsListData",oparams);
			W3Tools.log("SERVER REQUEST: getSymbolsListData");
		} catch (Exception e1) {
			e1.printStackTrace();
			result.success = false;
		}
		
		try {
			// After a failed request, response is still the empty default object, so this throws
			// and keeps success false instead of dereferencing null.
			result.timestamp = result.response.getInt("timestamp");
			JSONArray symobols = result.response.getJSONArray("symbols");
			
			for (int u=0;u<symobols.length();u++) {
				JSONObject symobol = symobols.getJSONObject(u);
				ModelDOSymbol symbolItem = new ModelDOSymbol();
				symbolItem.setOID(symobol.getLong("OID"));
				symbolItem.setQuoteClose((float) symobol.getDouble("QuoteClose"));
				symbolItem.setQuotePrevClose((float) symobol.getDouble("QuotePrevClose"));
				symbolItem.setQuoteMarketCap((float) symobol.getDouble("QuoteMarketCap"));
				symbolItem.setQuoteChange((float) symobol.getDouble("QuoteChange"));
				symbolItem.setQuoteDateTimestamp(symobol.getInt("QuoteDateTimestamp"));
				DAOSymbol.update(symbolItem);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			result.success = false;
		}

		return result;
	}


	/**
	 * Unlike the list refresh, parsing and the DAOSymbol.update write happen in onPostExecute, so
	 * they run on the UI thread. Timestamp stays 0 when the response cannot be parsed, and that 0
	 * is what the listener receives with success false.
	 */
	private void refreshSymbolItemAsync(final ModelCallbackSymbolsRefreshAsyncInside listener
			, final int timestamp
			, final Long oid) {
		
		new AsyncTask<Long, Integer, JSONObject>() {
			
			Boolean success = true;
			int Timestamp = 0;
			
			/* Thread result */
			@Override
			protected JSONObject doInBackground(Long... lists) {
				JSONObject results= new JSONObject();
				try {
					JSONObject oparams = new JSONObject();
					oparams.put("oid", oid);
					oparams.put("timestamp", timestamp);
					results = jsonRPCRequest("getSymbolItemData",oparams);
					W3Tools.log("SERVER REQUEST: getSymbolItemData");
				} catch (Exception e1) {
					e1.printStackTrace();
					success = false;
				}
				return results;
			}
			

			@Override
			protected void onPostExecute(JSONObject results) {
				try {
					// An empty result from a failed request throws here, so the listener gets
					// success false and timestamp 0.
					Timestamp = results.getInt("timestamp");
					JSONObject symobol = results.getJSONObject("symbol");
					ModelDOSymbol symbolItem = new ModelDOSymbol();
					symbolItem.setOID(symobol.getLong("OID"));
					symbolItem.setQuoteDateTimestamp(symobol.getInt("QuoteDateTimestamp"));
					symbolItem.setQuoteClose((float) symobol.getDouble("QuoteClose"));
					symbolItem.setQuoteOpen((float) symobol.getDouble("QuoteOpen"));
					symbolItem.setQuoteMin((float) symobol.getDouble("QuoteMin"));
					symbolItem.setQuoteMax((float) symobol.getDouble("QuoteMax"));
					symbolItem.setQuoteVolume((float) symobol.getDouble("QuoteVolume"));
					symbolItem.setQuoteMarketCap((float) symobol.getDouble("QuoteMarketCap"));
					symbolItem.setQuotePrevClose((float) symobol.getDouble("QuotePrevClose"));
					symbolItem.setQuoteChange((float) symobol.getDouble("QuoteChange"));
					symbolItem.setQuoteLop(symobol.getInt("QuoteLop"));
					symbolItem.setQuoteBid((float) symobol.getDouble("QuoteBid"));
					symbolItem.setQuoteAsk((float) symobol.getDouble("QuoteAsk"));
					
					DAOSymbol.update(symbolItem);
				} catch (Exception e) {
					e.printStackTrace();
					success = false;
				}
				
				try {
					listener.callback(success, Timestamp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			@Override
			protected void onProgressUpdate(Integer... progress) {
			}
			
		}.execute(oid);
		
	}
	
	
	
	/**
	 * Returns the raw getSymbolQuotes response to the listener without touching the database.
	 * "with_operations" is added as the string "1" only when requested; on a failed request the
	 * listener gets false with an empty object.
	 */
	public void getChartQuotes(final ModelCallbackChartQuotes listener
			, final Long symbol_oid
			, final String range
			, final boolean with_operations) {

		
		new AsyncTask<Long, Integer, JSONObject>() {

			
			Boolean success = true;
			
			/* Thread result */
			@Override
			protected JSONObject doInBackground(Long... lists) {
				JSONObject results= new JSONObject();
				try {
					JSONObject oparams = new JSONObject();
					oparams.put("oid", symbol_oid);
					oparams.put("range", range);
					if (with_operations)
						oparams.put("with_operations", "1");
					results = jsonRPCRequest("getSymbolQuotes",oparams);
					W3Tools.log("SERVER REQUEST: getSymbolQuotes");
				} catch (Exception e1) {
					e1.printStackTrace();
					success = false;
				}
				return results;
			}
			

			@Override
			protected void onPostExecute(JSONObject results) {
				
				try {
					listener.callback(success, results);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			@Override
			protected void onProgressUpdate(Integer... progress) {
			}
			
		}.execute();
		
	}
	
	
	/**
	 * Same flow as getChartQuotes against getSymbolQuotesOHLC, sending aggregate in place of
	 * range.
	 */
	public void getChartQuotesOHLC(final ModelCallbackChartQuotesOHLC listener
			, final Long symbol_oid
			, final String aggregate
			, final boolean with_operations) {

		
		new AsyncTask<Long, Integer, JSONObject>() {

			
			Boolean success = true;
			
			/* Thread result */
			@Override
			protected JSONObject doInBackground(Long... lists) {
				JSONObject results= new JSONObject();
				try {
					JSONObject oparams = new JSONObject();
					oparams.put("oid", symbol_oid);
					oparams.put("aggregate", aggregate);
					if (with_operations)
						oparams.put("with_operations", "1");
					results = jsonRPCRequest("getSymbolQuotesOHLC",oparams);
					W3Tools.log("SERVER REQUEST: getSymbolQuotesOHLC");
				} catch (Exception e1) {
					e1.printStackTrace();
					success = false;
				}
				return results;
			}
			

			@Override
			protected void onPostExecute(JSONObject results) {
				
				try {
					listener.callback(success, results);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			@Override
			protected void onProgressUpdate(Integer... progress) {
			}
			
		}.execute();
		
	}


	/**
	 * Returns true when at least one radar row links this user and symbol, and false when none
	 * does or when the count throws.
	 */
	public Boolean isInRadar(final ModelDOSymbol symbol, final int user_oid) {
		try {
			if (DAORadar.countWhere("User_OID = ? AND Symbol_OID = ?", new String [] {String.valueOf(user_oid), String.valueOf(symbol.getOID())}) > 0)
				return true;
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	
	/**
	 * Deleting first keeps at most one row per user and symbol from this method; the caller picks
	 * the SortOrder, and no other rows are renumbered.
	 */
	public void addToRadar(final ModelDOSymbol symbol, final int user_oid, final int sortOrder) {
		removeFromRadar(symbol, user_oid);
		ModelDORadar record = new ModelDORadar();
		record.setUser_OID(user_oid);
		record.setSymbol_OID(symbol.getOID());
		record.setSortOrder(sortOrder);
		try {
			DAORadar.insert(record);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	public void removeFromRadar(final ModelDOSymbol symbol, final int user_oid) {
		try {
			DAORadar.deleteWhere("User_OID = ? AND Symbol_OID = ?", new String [] {String.valueOf(user_oid), String.valueOf(symbol.getOID())});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * A null list does nothing, while an empty list still goes on and clears all of the user's
	 * radar rows. The (int) cast keeps only the low 32 bits, so the symbol OIDs must fit an int.
	 */
	public void sortableRadar(ArrayList<ModelDOSymbol> symbolsToSort, int user_oid) {
		
		if (symbolsToSort != null) {
			ArrayList<Integer> sortedOIDs = new ArrayList<Integer>();
			for (int i=0;i<symbolsToSort.size();i++)
				sortedOIDs.add((int) symbolsToSort.get(i).getOID());
			
			sortableRadarOIDs(sortedOIDs, user_oid);
		}
		
	}
	
	/**
	 * Replaces the user's radar with the given list in one transaction, numbering SortOrder from 1
	 * in list order: [42, 7] stores 42 with order 1 and 7 with order 2. Any failure rolls back to
	 * the old rows.
	 */
	public void sortableRadarOIDs(ArrayList<Integer> sortedOIDs, int user_oid) {
		
		try {
			DAORadar.database.beginTransaction();
			DAORadar.deleteWhere("User_OID = ?", new String [] {String.valueOf(user_oid)});
			for (int i=0;i<sortedOIDs.size();i++) {
				ModelDORadar record = new ModelDORadar();
				record.setUser_OID(user_oid);
				record.setSymbol_OID(sortedOIDs.get(i));
				record.setSortOrder(i + 1);
				DAORadar.insert(record);
			}
			DAORadar.database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DAORadar.database.endTransaction();
		}
		
	}
	
	
	/**
	 * Syncs only when the RADAR_SYNC status has expired; otherwise the callback gets (0, null) at
	 * once. Because refreshstatusIsExpires returns false for a null status, a failed status read
	 * also skips the sync.
	 */
	public void syncRadar(Boolean async, final ModelCallbackSyncRadar _callBack, int expires, final int user_oid, final String token, final int changeTimestamp) {
		
		final ModelDORefreshstatus refreshstatus = refreshstatusGet(REFRESHSTATUS_KEY_RADARSYNC);
		
		if (refreshstatusIsExpires(refreshstatus, expires)) {
			
			if (async == true) {
				syncRadarAsync(new ModelCallbackSyncRadar() {
					public void callback(int errorcode, String nick) {
						_callBack.callback(errorcode, nick);
					}
				}, user_oid, token, changeTimestamp);
			}
			else {
				ResultSyncRadar rs = syncRadarSync(user_oid, token, changeTimestamp);
				_callBack.callback(rs.error, rs.nick);
			}
			
		}
		else
			_callBack.callback(0, null);
		
	}
	
	
	private void syncRadarAsync(final ModelCallbackSyncRadar _callBack, final int userOID, final String token, final int changeTimestamp) {
		
		new AsyncTask<Long, Integer, ResultSyncRadar>() {
			@Override
			protected ResultSyncRadar doInBackground(Long... lists) {
				return syncRadarSync(userOID, token, changeTimestamp);
			}
			
			@Override
			protected void onPostExecute(ResultSyncRadar result) {
				
				try {
					_callBack.callback(result.error, result.nick);
				} catch (Exception e) {
					e.printStackTrace();
				}				
				
			}
			
			
			@Override
			protected void onProgressUpdate(Integer... progress) {
				
			}
			
		}.execute();
		
	}
	
	
	/**
	 * Error codes: 0 success, 1 request or parameter failure, 2 response without a readable nick
	 * or status, 3 any status other than 1 or 2, 99 status 2, and 4 a symbols array that cannot be
	 * read. If reading the local radar throws, no request is sent and the empty result ends in
	 * code 2.
	 */
	private ResultSyncRadar syncRadarSync(int user_oid, String token, int changeTimestamp) {
		ResultSyncRadar result = new ResultSyncRadar();
		
		JSONObject results = new JSONObject();
		try {
			List<ModelDORadar> radar = null;
			try {
				radar = DAORadar.getAllWhere("User_OID = ?", new String [] {String.valueOf(user_oid)}, "SortOrder, OID"); 
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (radar != null) {
				
				JSONObject oparams = new JSONObject();
				oparams.put("user_oid", user_oid);
				oparams.put("token", token);
				oparams.put("timestamp_change", changeTimestamp);
				// The device's current time goes along with the caller's change timestamp, and the
				// local radar is sent in SortOrder, OID order.
				oparams.put("timestamp_system", W3Tools.getCurrentTimestamp());
				JSONArray symbolOIDs = new JSONArray();
				for (int i=0;i<radar.size();i++)
					symbolOIDs.put(radar.get(i).getSymbol_OID());
				oparams.put("symbol_oids", symbolOIDs);
				
				results = jsonRPCRequest("syncRadar",oparams);
				W3Tools.log("SERVER REQUEST: syncRadar");
				
			}
				
			try {
				// The nick is read before the status, so the callback receives it with codes 3 and
				// 99 as well.
				result.nick = results.getString("nick");
				if (results.getInt("status") == 1) {
					
					
					// A missing "changed" key throws and gives code 2; a value of 0 or less leaves
					// the local radar untouched.
					if (results.getInt("changed") > 0) { 
						
						ArrayList<Integer> works_oids = new ArrayList<Integer>();
						
						try {
							JSONArray symobols = results.getJSONArray("symbols");
							if (symobols.length() > 0) {
								for (int u=0;u<symobols.length();u++) {
									// When changed is positive, the server's list replaces the
									// local radar in the server's order through sortableRadarOIDs;
									// an empty array clears it.
									works_oids.add(symobols.getInt(u));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							result.error = 4;
							return result;
						}
						
						/* Write to DB */
						sortableRadarOIDs(works_oids, user_oid);
						
					}
					
				}
				else {
					if (results.getInt("status") == 2) {
						result.error = 99;
						return result;
					}
					result.error = 3;
					return result;
				}
	
			} catch (Exception e) {
				result.error = 2;
				e.printStackTrace();
				return result;
			}
			
			try {
				// The sync time is recorded only after the response was accepted, so a rejected
				// sync is tried again at the next call.
				refreshstatusSet(REFRESHSTATUS_KEY_RADARSYNC, W3Tools.getCurrentTimestamp());
			} catch(Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
			result.error = 1;
			return result;
		}
		
		return result;
		
	}
	
	
	
	/**
	 * Follows the same expiry rule as syncRadar and answers 0 when the ALERTS_SYNC status is still
	 * fresh. Only the error code reaches the callback, so the triggered alerts collected by
	 * syncAlertsSync are not passed on through this method.
	 */
	public void syncAlerts(Boolean async, final ModelCallbackAlertsSync _callBack, int expires, final int user_oid, final String token, final int changeTimestamp) {
		
		final ModelDORefreshstatus refreshstatus = refreshstatusGet(REFRESHSTATUS_KEY_ALERTSSYNC);
		
		if (refreshstatusIsExpires(refreshstatus, expires)) {
			W3Tools.log("SYNCALERT: BEGIN");
			if (async == true) {
				syncAlertsAsync(new ModelCallbackAlertsSync() {
					public void callback(int errorcode) {
						_callBack.callback(errorcode);
					}
				}, user_oid, token, changeTimestamp);
			}
			else {
				_callBack.callback(syncAlertsSync(user_oid, token, changeTimestamp).error);
			}
			
		}
		else {
			W3Tools.log("SYNCALERT: NO EXPIRES");
			_callBack.callback(0);
		}
		
	}
	

	private void syncAlertsAsync(final ModelCallbackAlertsSync _callBack, final int userOID, final String token, final int changeTimestamp) {
		
		new AsyncTask<Long, Integer, ResultSyncAlerts>() {
			@Override
			protected ResultSyncAlerts doInBackground(Long... lists) {
				return syncAlertsSync(userOID, token, changeTimestamp);
			}
			
			@Override
			protected void onPostExecute(ResultSyncAlerts result) {
				
				try {
					_callBack.callback(result.error);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			
			@Override
			protected void onProgressUpdate(Integer... progress) {
				
			}
			
		}.execute();
		
	}
	
	
	/**
	 * Sends every local alert of the user to the server and merges the reply. Error codes: 0
	 * success, 1 request or parameter failure, 2 unreadable status, 3 other status, 99 status 2,
	 * and 4 a failure while merging. If reading the local alerts throws, no request is sent and
	 * the empty response ends in code 2.
	 */
	private ResultSyncAlerts syncAlertsSync(int user_oid, String token, int changeTimestamp) {
		
		/* Prepare results */
		ResultSyncAlerts result = new ResultSyncAlerts();
			
		JSONObject results = new JSONObject();
		List<ModelDOAlert> alerts = null;

		try {
			try {
				alerts = DAOAlert.getAllWhere("User_OID = ?", new String [] {String.valueOf(user_oid)}, "ServiceOID ASC");
				// getAllWhere returned a list here, so a throw from this line also means no
				// request will be sent.
				W3Tools.log("syncRadar ALERT CNT: "+alerts.size());
			} catch (Exception e) {
				e.printStackTrace();
				W3Tools.log("syncRadar ALERT CNT: NULL");
			}
			
			if (alerts != null) {
				
				JSONObject oparams = new JSONObject();
				try {
					
					oparams.put("user_oid", user_oid);
					oparams.put("token", token);
					oparams.put("timestamp_change", changeTimestamp);
					oparams.put("timestamp_system", W3Tools.getCurrentTimestamp());
					JSONArray jalerts = new JSONArray();
					for (int i=0;i<alerts.size();i++) {
					
						JSONObject alert = new JSONObject();
						alert.put("OID", alerts.get(i).getOID());
						alert.put("ServiceOID", alerts.get(i).getServiceOID());
						alert.put("Symbol_OID", alerts.get(i).getSymbol_OID());
						alert.put("Type", alerts.get(i).getType());
						alert.put("Value", alerts.get(i).getValue());
						alert.put("Comment", alerts.get(i).getComment());
						alert.put("Status", alerts.get(i).getStatus());
						alert.put("ChangeTimestamp", alerts.get(i).getChangeTimestamp());
						alert.put("TriggeredTimestamp", alerts.get(i).getTriggeredTimestamp());
						
						jalerts.put(alert);
						
					}
					oparams.put("alerts", jalerts);
					
					results = jsonRPCRequest("syncAlerts",oparams);
					W3Tools.log("SERVER REQUEST: syncAlerts");
					
				} catch(Exception e) {
					e.printStackTrace();
					result.error = 1;
					return result;
				}
				
			}
			
			try {
				if (results.getInt("status") == 1) {
					
					
						// Both arrays are read before the changed check, so a response missing
						// either one gives code 4 even when nothing changed.
						List<ModelDOAlert> triggers = new ArrayList<ModelDOAlert>();
						
						try {
							DAOAlert.database.beginTransaction();
							
							JSONArray jalerts = results.getJSONArray("alerts");
							JSONArray jtriggers = results.getJSONArray("triggers");
							
							// setTransactionSuccessful is called only inside this branch, so when
							// changed is 0 the transaction ends without a commit; nothing has been
							// written by then.
							if (results.getInt("changed") > 0) {
								
								/* Write received alerts to DB */
								if (jalerts.length() > 0) {
									for (int u=0;u<jalerts.length();u++) {
										JSONObject jalert = jalerts.getJSONObject(u);
										
										// Server alerts are matched to local rows by ServiceOID,
										// so an existing row is overwritten in place and an
										// unknown one becomes a new record.
										ModelDOAlert record = getAlertByServiceOID(jalert.getLong("OID")); 
										if (record == null)
											record = new ModelDOAlert();
										
										record.setServiceOID(jalert.getLong("OID"));
										record.setUser_OID(jalert.getLong("User_OID"));
										record.setSymbol_OID(jalert.getLong("Symbol_OID"));
										record.setType(jalert.getString("Type"));
										record.setValue((float) jalert.getDouble("Value"));
										record.setComment(jalert.getString("Comment"));
										record.setStatus(jalert.getString("Status"));
										record.setChangeTimestamp(jalert.getInt("ChangeTimestamp"));
										record.setTriggeredTimestamp(jalert.getInt("TriggeredTimestamp"));
										// Marking each received alert with 1 lets the delete below
										// tell it apart from rows the server no longer returns.
										record.setSynchronized(1);
										
										DAOAlert.replace(record);
									}
								}
								
								// Removes the user's rows the server did not return; then all
								// remaining rows are reset to 0, ready for the next round.
								// Example: local ServiceOIDs 5 and 9 with only 5 in the reply
								// leave 5 reset to 0 and delete 9.
								DAOAlert.deleteWhere("User_OID = ? AND Synchronized = 0", new String [] {String.valueOf(user_oid)});

								ContentValues values = new ContentValues();
								values.put("Synchronized", 0);
								DAOAlert.updateWhere(values, "User_OID = ?", new String [] {String.valueOf(user_oid)});
								
								DAOAlert.database.setTransactionSuccessful();
								
								
							}

							if (jtriggers.length() > 0) {
								
								/* Collect triggered alerts */
								for (int t=0;t<jtriggers.length();t++) {
									// Triggers are looked up after the merge and inside the same
									// transaction, so alerts that arrived in this reply can be
									// found. Ids with no unique local match are skipped.
									ModelDOAlert trigger = getAlertByServiceOID(jtriggers.getLong(t));
									if (trigger != null && trigger.isNotEmpty())
										triggers.add(trigger);
								}
								
							}
							
							result.triggers = triggers;
							
						} catch (Exception e) {
							e.printStackTrace();
							result.error = 4;
							return result;
						} finally {
							DAOAlert.database.endTransaction();
						}
						
					
					
				}
				else {
					if (results.getInt("status") == 2) {
						result.error = 99;
						return result;
					}
					result.error = 3;
					return result;
				}
	
			} catch (Exception e) {
				result.error = 2;
				e.printStackTrace();
				return result;
			}
			
			try {
				// Recorded only after the response was accepted, as in the radar sync.
				refreshstatusSet(REFRESHSTATUS_KEY_ALERTSSYNC, W3Tools.getCurrentTimestamp());
			} catch(Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
			result.error = 1;
			return result;
		}
		
		return result;
		
	}
	
	
	
	/**
	 * Static, so it needs no Model instance and builds its own DAO from the given context. Rows
	 * whose Source is 'FUNDS' are excluded and the rest are ordered by Popularity, highest first.
	 * The text is wrapped in % wildcards, so an empty text matches every remaining symbol; any
	 * error gives an empty list.
	 */
	public static List<ModelDOSymbol> getSuggestionForSearch(Context context, String text) {
		
		ModelDAOSymbol localDAOSymbol = new ModelDAOSymbol(context);
		
		List<ModelDOSymbol> symbols = null;
		try {
			symbols = localDAOSymbol.getAllWhere("Source <> 'FUNDS' AND DisplayName LIKE ?", new String[]{"%"+text+"%"}, "Popularity DESC");
		} catch (Exception e) {
			e.printStackTrace();
			symbols = new ArrayList<ModelDOSymbol>();
		}
		
		return symbols;
	}
	

	/**
	 * Matches the text anywhere in DisplayName and sorts alphabetically, using the model's own
	 * DAO; any error gives an empty list.
	 */
	public List<ModelDOSymbol> getSymbolsSearch(Context context, String text) {
		List<ModelDOSymbol> symbols = null;
		try {
			symbols = DAOSymbol.getAllWhere("DisplayName LIKE ?", new String[]{"%"+text+"%"}, "DisplayName");
		} catch (Exception e) {
			e.printStackTrace();
			symbols = new ArrayList<ModelDOSymbol>();
		}
		
		return symbols;
	}
	
	
	/**
	 * Returns the user's radar symbols in radar order, an empty list when the radar is empty, and
	 * null when a query throws. Symbol ids listed in the radar but missing from the symbol table
	 * are simply absent from the result.
	 */
	public List<ModelDOSymbol> getRadarItems(int user_oid) {
		
		try {
			W3Tools.log("getRadarItems !!!!");

			List<ModelDORadar> radarRecords = DAORadar.getAllWhere("User_OID = ?", new String[]{String.valueOf(user_oid)}, "SortOrder, OID");
			if (radarRecords.size() > 0) {
				// The numeric ids are written into the SQL itself, and the CASE maps each id to
				// its radar position. For rows 42 then 7 this gives "OID IN(42, 7)" and "CASE OID
				// WHEN 42 THEN 0 WHEN 7 THEN 1 END".
				String selection = "OID IN(";
				String orderBy = "CASE OID ";
				for (int i=0;i<radarRecords.size();i++) {
					selection += radarRecords.get(i).getSymbol_OID();
					if (i < radarRecords.size() - 1)
						selection += ", ";
					orderBy += " WHEN " + radarRecords.get(i).getSymbol_OID()  + " THEN " + i;
				}
				selection += ")";
				orderBy += " END";

				return DAOSymbol.getAllWhere(selection, new String [] {}, orderBy);
			}
			else
				return new ArrayList<ModelDOSymbol>();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	
	/**
	 * Sends the credentials and terms flag to login2 and gives the raw response to the callback on
	 * the UI thread. When the request fails, the callback gets an otherwise empty object with
	 * "status" set to -1.
	 */
	public void login(final ModelCallbackLogin _callBack, final String email, final String password, final Integer terms) {
		
		new AsyncTask<Long, Integer, JSONObject>() {

		final class Status {
		    	int error = 0;
		}
		
		// The Status holder is written in doInBackground and read in onPostExecute, which carries
		// the failure flag across threads.
		final Status status = new Status();
			
		/* Thread result */
		@Override
		protected JSONObject doInBackground(Long... lists) {
			JSONObject results = new JSONObject();
			
			try {
				JSONObject oparams = new JSONObject();
				oparams.put("email", email);
				oparams.put("password", password);
				oparams.put("terms", terms);
				
				results = jsonRPCRequest("login2", oparams);
				W3Tools.log("SERVER REQUEST: login2");
			} catch (Exception e1) {
				e1.printStackTrace();
				status.error = 1;
			}
			return results;
		}
		

		@Override
		protected void onPostExecute(JSONObject results) {
			if (status.error != 0) {
				try {
					results.put("status", -1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
			_callBack.callback(results);
		}
		
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		
		}.execute();
		
	}
	
	
	/**
	 * Same flow as login, sending the social-login fields to loginFacebook2; a failed request also
	 * yields "status" -1.
	 */
	public void loginFacebook(final ModelCallbackLogin _callBack, final String id, final String email, final String name, final String link, final Integer terms, final String token) {
		
		new AsyncTask<Long, Integer, JSONObject>() {

		final class Status {
		    	int error = 0;
		}
		
		final Status status = new Status();
			
		/* Thread result */
		@Override
		protected JSONObject doInBackground(Long... lists) {
			JSONObject results = new JSONObject();
	
			try {
				JSONObject oparams = new JSONObject();
				oparams.put("id", id);
				oparams.put("email", email);
				oparams.put("name", name);
				oparams.put("link", link);
				oparams.put("terms", terms);
				oparams.put("token", token);
				
				results = jsonRPCRequest("loginFacebook2", oparams);
				W3Tools.log("SERVER REQUEST: loginFacebook2");
			} catch (Exception e1) {
				e1.printStackTrace();
				status.error = 1;
			}
			return results;
		}
		

		@Override
		protected void onPostExecute(JSONObject results) {
			if (status.error != 0) {
				try {
					results.put("status", -1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			_callBack.callback(results);
		}
		
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		
		}.execute();
		
	}
	
	
	/**
	 * Codes: 0 with the wallets array when status is 1, 99 for status 2, 3 for any other status,
	 * and 2 when the response cannot be read. A failed request leaves the response empty, so
	 * reading nick throws and the callback gets 2, not the 1 set in doInBackground.
	 */
	public void getWallets(final ModelCallbackGetWallets _callBack, final int user_oid, final String token) {
		
		new AsyncTask<Long, Integer, JSONObject>() {

		final class Status {
		    	int error = 0;
		    	String nick = "";
		    	JSONArray wallets = new JSONArray();
		}
		
		final Status status = new Status();
			
		/* Thread result */
		@Override
		protected JSONObject doInBackground(Long... lists) {
			JSONObject results = new JSONObject();
	
			try {
				JSONObject oparams = new JSONObject();
				oparams.put("user_oid", user_oid);
				oparams.put("token", token);
				
				results = jsonRPCRequest("getWallets", oparams);
				W3Tools.log("SERVER REQUEST: getWallets");
			} catch (Exception e1) {
				e1.printStackTrace();
				status.error = 1;
			}
			return results;
		}
		

		@Override
		protected void onPostExecute(JSONObject results) {
			
			try {
				status.nick = results.getString("nick");
				if (results.getInt("status") == 1) 
					status.wallets = results.getJSONArray("wallets");
				else if (results.getInt("status") == 2)
					status.error = 99;
				else
					status.error = 3;
			} catch (Exception e) {
				status.error = 2;
				e.printStackTrace();
			}
			
			try {
				_callBack.callback(status.error, status.nick, status.wallets);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		
		}.execute();
		
	}
	
	
	/**
	 * Same codes and flow as getWallets for one wallet chosen by oid; the callback gets an empty
	 * object unless status is 1.
	 */
	public void getWallet(final ModelCallbackGetWallet _callBack, final int user_oid, final String token, final int oid) {
		
		new AsyncTask<Long, Integer, JSONObject>() {

		final class Status {
		    	int error = 0;
		    	String nick = "";
		    	JSONObject wallet = new JSONObject();
		}
		
		final Status status = new Status();
			
		/* Thread result */
		@Override
		protected JSONObject doInBackground(Long... lists) {
			JSONObject results = new JSONObject();
			
			try {
				JSONObject oparams = new JSONObject();
				oparams.put("user_oid", user_oid);
				oparams.put("token", token);
				oparams.put("oid", oid);
				
				results = jsonRPCRequest("getWallet", oparams);
				W3Tools.log("SERVER REQUEST: getWallet");
			} catch (Exception e1) {
				e1.printStackTrace();
				status.error = 1;
			}
			return results;

		}
		

		@Override
		protected void onPostExecute(JSONObject results) {
			
			try {
				status.nick = results.getString("nick");
				if (results.getInt("status") == 1) 
					status.wallet = results.getJSONObject("wallet");
				else if (results.getInt("status") == 2)
					status.error = 99;
				else
					status.error = 3;
			} catch (Exception e) {
				status.error = 2;
				e.printStackTrace();
			}
			
			try {
				_callBack.callback(status.error, status.nick, status.wallet);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		
		}.execute();
		
	}
	
	
	/**
	 * Returns the "data" array, or code 2 with an empty array when it is missing. A failed request
	 * also ends with code 2, because the empty response has no data.
	 */
	public void getSymbolRecommendations(final ModelCallbackSymbolRecommendations _callBack, final int symbolOID) {
		
		new AsyncTask<Long, Integer, JSONObject>() {

		final class Status {
		    	int error = 0;
		    	JSONArray recommendations = new JSONArray();
		}
		
		final Status status = new Status();
			
		/* Thread result */
		@Override
		protected JSONObject doInBackground(Long... lists) {
			JSONObject results = new JSONObject();
			
			try {
				JSONObject oparams = new JSONObject();
				oparams.put("symbol_oid", symbolOID);
				
				results = jsonRPCRequest("getSymbolRecommendations", oparams);
				W3Tools.log("SERVER REQUEST: getSymbolRecommendations");
			} catch (Exception e1) {
				e1.printStackTrace();
				status.error = 1;
			}
			return results;

		}
		

		@Override
		protected void onPostExecute(JSONObject results) {
			
			try {
				status.recommendations = results.getJSONArray("data");
			} catch (Exception e) {
				status.error = 2;
				e.printStackTrace();
			}
			
			try {
				_callBack.callback(status.error, status.recommendations);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		
		}.execute();
		
	}
	
	
	/**
	 * Same flow as getSymbolRecommendations against getSymbolHistoricalData.
	 */
	public void getSymbolHistoricalData(final ModelCallbackSymbolHistoricalData _callBack, final int symbolOID) {
		
		new AsyncTask<Long, Integer, JSONObject>() {

		final class Status {
		    	int error = 0;
		    	JSONArray historicalData = new JSONArray();
		}
		
		final Status status = new Status();
			
		/* Thread result */
		@Override
		protected JSONObject doInBackground(Long... lists) {
			JSONObject results = new JSONObject();
			
			try {
				JSONObject oparams = new JSONObject();
				oparams.put("symbol_oid", symbolOID);
				
				results = jsonRPCRequest("getSymbolHistoricalData", oparams);
				W3Tools.log("SERVER REQUEST: getSymbolHistoricalData");
			} catch (Exception e1) {
				e1.printStackTrace();
				status.error = 1;
			}
			return results;

		}
		

		@Override
		protected void onPostExecute(JSONObject results) {
			
			try {
				status.historicalData = results.getJSONArray("data");
			} catch (Exception e) {
				status.error = 2;
				e.printStackTrace();
			}
			
			try {
				_callBack.callback(status.error, status.historicalData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		
		}.execute();
		
	}
	

	/**
	 * Same flow as getSymbolRecommendations against getSymbolNews.
	 */
	public void getSymbolNews(final ModelCallbackSymbolNews _callBack, final int symbolOID) {
		
		new AsyncTask<Long, Integer, JSONObject>() {

		final class Status {
		    	int error = 0;
		    	JSONArray news = new JSONArray();
		}
		
		final Status status = new Status();
			
		/* Thread result */
		@Override
		protected JSONObject doInBackground(Long... lists) {
			JSONObject results = new JSONObject();
			
			try {
				JSONObject oparams = new JSONObject();
				oparams.put("symbol_oid", symbolOID);
				
				results = jsonRPCRequest("getSymbolNews", oparams);
				W3Tools.log("SERVER REQUEST: getSymbolNews");
			} catch (Exception e1) {
				e1.printStackTrace();
				status.error = 1;
			}
			return results;

		}
		

		@Override
		protected void onPostExecute(JSONObject results) {
			
			try {
				status.news = results.getJSONArray("data");
			} catch (Exception e) {
				status.error = 2;
				e.printStackTrace();
			}
			
			try {
				_callBack.callback(status.error, status.news);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		
		}.execute();
		
	}
	

	/**
	 * Like the array fetches, but "data" is read as an object, and a missing one gives code 2 with
	 * an empty object.
	 */
	public void getSymbolQuotesChange(final ModelCallbackSymbolQuotesChange _callBack, final int symbolOID) {
		
		new AsyncTask<Long, Integer, JSONObject>() {

		final class Status {
		    	int error = 0;
		    	JSONObject quotesChange = new JSONObject();
		}
		
		final Status status = new Status();
			
		/* Thread result */
		@Override
		protected JSONObject doInBackground(Long... lists) {
			JSONObject results = new JSONObject();
			
			try {
				JSONObject oparams = new JSONObject();
				oparams.put("symbol_oid", symbolOID);
				
				results = jsonRPCRequest("getSymbolQuotesChange", oparams);
				W3Tools.log("SERVER REQUEST: getSymbolQuotesChange");
			} catch (Exception e1) {
				e1.printStackTrace();
				status.error = 1;
			}
			return results;

		}
		

		@Override
		protected void onPostExecute(JSONObject results) {
			
			try {
				status.quotesChange = results.getJSONObject("data");
			} catch (Exception e) {
				status.error = 2;
				e.printStackTrace();
			}
			
			try {
				_callBack.callback(status.error, status.quotesChange);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		
		}.execute();
		
	}


	/**
	 * Same object-reading flow as getSymbolQuotesChange against getSymbolIndicators.
	 */
	public void getSymbolIndicators(final ModelCallbackSymbolIndicators _callBack, final int symbolOID) {
		
		new AsyncTask<Long, Integer, JSONObject>() {

		final class Status {
		    	int error = 0;
		    	JSONObject indicators = new JSONObject();
		}
		
		final Status status = new Status();
			
		/* Thread result */
		@Override
		protected JSONObject doInBackground(Long... lists) {
			JSONObject results = new JSONObject();
			
			try {
				JSONObject oparams = new JSONObject();
				oparams.put("symbol_oid", symbolOID);
				
				results = jsonRPCRequest("getSymbolIndicators", oparams);
				W3Tools.log("SERVER REQUEST: getSymbolIndicators");
			} catch (Exception e1) {
				e1.printStackTrace();
				status.error = 1;
			}
			return results;

		}
		

		@Override
		protected void onPostExecute(JSONObject results) {
			
			try {
				status.indicators = results.getJSONObject("data");
			} catch (Exception e) {
				status.error = 2;
				e.printStackTrace();
			}
			
			try {
				_callBack.callback(status.error, status.indicators);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		
		}.execute();
		
	}
	
	
	
	/**
	 * Same object-reading flow as getSymbolQuotesChange against getSymbolFinreport.
	 */
	public void getSymbolFinreport(final ModelCallbackSymbolFinreport _callBack, final int symbolOID) {
		
		new AsyncTask<Long, Integer, JSONObject>() {

		final class Status {
		    	int error = 0;
		    	JSONObject finreport = new JSONObject();
		}
		
		final Status status = new Status();
			
		/* Thread result */
		@Override
		protected JSONObject doInBackground(Long... lists) {
			JSONObject results = new JSONObject();
			
			try {
				JSONObject oparams = new JSONObject();
				oparams.put("symbol_oid", symbolOID);
				
				results = jsonRPCRequest("getSymbolFinreport", oparams);
				W3Tools.log("SERVER REQUEST: getSymbolFinreport");
			} catch (Exception e1) {
				e1.printStackTrace();
				status.error = 1;
			}
			return results;

		}
		

		@Override
		protected void onPostExecute(JSONObject results) {
			
			try {
				status.finreport = results.getJSONObject("data");
			} catch (Exception e) {
				status.error = 2;
				e.printStackTrace();
			}
			
			try {
				_callBack.callback(status.error, status.finreport);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		
		}.execute();
		
		
	}
	
	
	/**
	 * Same object-reading flow as getSymbolQuotesChange against getSymbolFinratios.
	 */
	public void getSymbolFinratios(final ModelCallbackSymbolFinratios _callBack, final int symbolOID) {
		
		new AsyncTask<Long, Integer, JSONObject>() {

		final class Status {
		    	int error = 0;
		    	JSONObject finratios = new JSONObject();
		}
		
		final Status status = new Status();
			
		/* Thread result */
		@Override
		protected JSONObject doInBackground(Long... lists) {
			JSONObject results = new JSONObject();
			
			try {
				JSONObject oparams = new JSONObject();
				oparams.put("symbol_oid", symbolOID);
				
				results = jsonRPCRequest("getSymbolFinratios", oparams);
				W3Tools.log("SERVER REQUEST: getSymbolFinratios");
			} catch (Exception e1) {
				e1.printStackTrace();
				status.error = 1;
			}
			return results;

		}
		

		@Override
		protected void onPostExecute(JSONObject results) {
			
			try {
				status.finratios = results.getJSONObject("data");
			} catch (Exception e) {
				status.error = 2;
				e.printStackTrace();
			}
			
			try {
				_callBack.callback(status.error, status.finratios);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		
		}.execute();
		
		
	}
	
	
	/**
	 * Skips alerts with no symbol (Symbol_OID 0 or less) and those with Status 'RM', and orders by
	 * ServiceOID. Returns null when the query throws.
	 */
	public List<ModelDOAlert> getAlerts(int user_oid) {
		
		List<ModelDOAlert> alerts = null;
		try {
			alerts = DAOAlert.getAllWhere("User_OID = ? AND Symbol_OID > 0 AND Status <> 'RM'", new String [] {String.valueOf(user_oid)}, "ServiceOID");
			W3Tools.log("getAlerts CNT: "+alerts.size());
		} catch (Exception e) {
			e.printStackTrace();
			W3Tools.log("getAlerts CNT: NULL");
		}
		
		return alerts;
	}
	
	
	public void updateAlert(ModelDOAlert alert) {
		
		// Stamping ChangeTimestamp with the current time means the next syncAlerts sends the new
		// value to the server with this alert.
		alert.setChangeTimestamp(W3Tools.getCurrentTimestamp());
		try {
			DAOAlert.update(alert);
		} catch (Exception e) {
			W3Tools.log("getAlerts CNT: NULL");
		}
		
	}
	
	
	/**
	 * Returns null both when no row matches and when the ServiceOID matches more than one row. A
	 * query exception is not caught here and reaches the caller.
	 */
	public ModelDOAlert getAlertByServiceOID(long serviceOID) {
		
		List<ModelDOAlert> records = DAOAlert.getAllWhere("ServiceOID = ?", new String[]{String.valueOf(serviceOID)}, "");

		if (records.size() == 1)
			return records.get(0);
		
		return null;
		
	}
	
	
	/**
	 * True means the subscription check is due; a missing status row gives true, but a failed read
	 * gives false.
	 */
	public Boolean adsFreeExpiresCheck(int expires) {
		
		return refreshstatusIsExpires(refreshstatusGet(REFRESHSTATUS_KEY_ADSFREE_CHECK_SUBS), expires);
    	
	}


	/**
	 * Records the current device time as the last subscription check, which resets the interval
	 * tested by adsFreeExpiresCheck.
	 */
	public void adsFreeExpiresCheckin() {
		
		refreshstatusSet(REFRESHSTATUS_KEY_ADSFREE_CHECK_SUBS, W3Tools.getCurrentTimestamp());
    	
	}


	/**
	 * When the USER_INFO status has not expired, the callback is not called at all, whereas
	 * syncRadar and syncAlerts report 0 in that case.
	 */
	public void syncUserInfo(Boolean async, final ModelCallbackUserInfo _callBack, int maxAge, final int user_oid, final String token) {
		
		final ModelDORefreshstatus refreshstatus = refreshstatusGet(REFRESHSTATUS_KEY_USER_INFO);

		W3Tools.log("SYNC ADS FREE SERVER BEGIN");
		if (refreshstatusIsExpires(refreshstatus, maxAge)) {
			
			if (async == true) {
				syncUserInfoAsync(new ModelCallbackUserInfo() {
					public void callback(int errorcode, Boolean adsFree, JSONArray products) {
						_callBack.callback(errorcode, adsFree, products);
					}
				}, user_oid, token);
			}
			else {
				ResultUserInfo result = syncUserInfoSync(user_oid, token);
				_callBack.callback(result.error, result.adsFree, result.products);
			}
			
		}
		
	}
	
	
	/**
	 * The sync time is stored as soon as the request returns, before parsing, so a reply without
	 * adsFree or products still delays the next fetch. Codes: 1 request failure, 2 unreadable
	 * fields, 3 an exception while stamping.
	 */
	private ResultUserInfo syncUserInfoSync(int user_oid, String token) {
		ResultUserInfo result = new ResultUserInfo();

		JSONObject results = new JSONObject();
		
		try {
			JSONObject oparams = new JSONObject();
			
			oparams.put("user_oid", user_oid);
			oparams.put("token", token);
			
			results = jsonRPCRequest("getUserInfo",oparams);
			W3Tools.log("SERVER REQUEST: getUserInfo");
			
			try {
				refreshstatusSet(REFRESHSTATUS_KEY_USER_INFO, W3Tools.getCurrentTimestamp());
			} catch(Exception e) {
				e.printStackTrace();
				result.error = 3;
			}
			
			try {
				// Any adsFree value above 0 counts as true, and 0 or less as false.
				result.adsFree = results.getInt("adsFree") > 0 ? true : false;
				result.products = results.getJSONArray("products");
			} catch(Exception e) {
				e.printStackTrace();
				result.error = 2;
			}
				
		} catch(Exception e) {
			e.printStackTrace();
			result.error = 1;
		}

		return result;
	}
	
	
	private void syncUserInfoAsync(final ModelCallbackUserInfo _callBack, final int userOID, final String token) {
		
		new AsyncTask<Long, Integer, ResultUserInfo>() {
			@Override
			protected ResultUserInfo doInBackground(Long... lists) {
				return syncUserInfoSync(userOID, token);
			}
			
			@Override
			protected void onPostExecute(ResultUserInfo result) {
				
				try {
					_callBack.callback(result.error, result.adsFree, result.products);
				} catch (Exception e) {
					e.printStackTrace();
				}				
				
			}
			
			
			@Override
			protected void onProgressUpdate(Integer... progress) {
				
			}
			
		}.execute();
		
	}
	
	
	/**
	 * Has no expiry check, so every call sends the token pair to the server. The callback gets the
	 * error code and the status the server returned.
	 */
	public void syncFCMToken(Boolean async, final ModelCallbackFCMToken _callBack, final int user_oid, final String token, final String FCMToken, final String FCMTokenOld) {
		
		W3Tools.log("SYNC FCM TOKEN BEGIN");
		
		if (async == true) {
			syncFCMTokenAsync(new ModelCallbackFCMToken() {
				public void callback(int errorcode, int status) {
					_callBack.callback(errorcode, status);
				}
			}, user_oid, token, FCMToken, FCMTokenOld);
		}
		else {
			ResultFCMToken result = syncFCMTokenSync(user_oid, token, FCMToken, FCMTokenOld);
			_callBack.callback(result.error, result.status);
		}
		
	}
	
	
	/**
	 * Sends the new and previous notification tokens with type "FCM". Code 1 means the request
	 * failed and 2 means the reply had no readable status; the status then stays 0.
	 */
	private ResultFCMToken syncFCMTokenSync(int user_oid, String token, String FCMToken, String FCMTokenOld) {
		
		ResultFCMToken result = new ResultFCMToken();

		JSONObject results = new JSONObject();
		
		try {
			JSONObject oparams = new JSONObject();
			
			oparams.put("user_oid", user_oid);
			oparams.put("token", token);
			oparams.put("type", "FCM");
			oparams.put("notificationToken", FCMToken);
			oparams.put("notificationTokenOld", FCMTokenOld);
			
			results = jsonRPCRequest("setNotificationToken",oparams);
			W3Tools.log("SERVER REQUEST: syncFCMToken");
			
			try {
				result.status = results.getInt("status");
			} catch(Exception e) {
				e.printStackTrace();
				result.error = 2;
			}
				
		} catch(Exception e) {
			e.printStackTrace();
			result.error = 1;
		}

		return result;
	}
	
	
	private void syncFCMTokenAsync(final ModelCallbackFCMToken _callBack, final int userOID, final String token, final String FCMToken, final String FCMTokenOld) {
		
		new AsyncTask<Long, Integer, ResultFCMToken>() {
			@Override
			protected ResultFCMToken doInBackground(Long... lists) {
				return syncFCMTokenSync(userOID, token, FCMToken, FCMTokenOld);
			}
			
			@Override
			protected void onPostExecute(ResultFCMToken result) {
				
				try {
					_callBack.callback(result.error, result.status);
				} catch (Exception e) {
					e.printStackTrace();
				}				
				
			}
			
			
			@Override
			protected void onProgressUpdate(Integer... progress) {
				
			}
			
		}.execute();
		
	}
	
	
	/**
	 * Reports 0 only when the server replies with status 1; any other status gives 1. A failed
	 * request leaves the response empty, so reading status throws and the callback gets 2.
	 */
	public void deleteAccount(final ModelCallbackDeleteAccount _callBack, final int userOID, final String token)
	{
		new AsyncTask<Long, Integer, JSONObject>() {

		int error = 0;
	
		/* Thread result */
		@Override
		protected JSONObject doInBackground(Long... lists) {
			JSONObject results = new JSONObject();
			
			try {
				JSONObject oparams = new JSONObject();
				oparams.put("user_oid", userOID);
				oparams.put("token", token);
				
				results = jsonRPCRequest("deleteAccount", oparams);
				W3Tools.log("SERVER REQUEST: deleteAccount");
			} catch (Exception e1) {
				e1.printStackTrace();
				error = 1;
			}
			return results;

		}
		

		@Override
		protected void onPostExecute(JSONObject results) {
			
			try {
				if (results.getInt("status") != 1)
					error = 1;
			} catch (Exception e) {
				error = 2;
				e.printStackTrace();
			}
			
			try {
				_callBack.callback(error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		
		}.execute();
		
	}
	

	
	
	/**
	 * The defaults describe success until a step says otherwise, and the empty response lets
	 * parsing after a failed request throw a caught exception rather than dereference null.
	 */
	final class ResultRefreshSymbolsList {
		
		Boolean success = true;
		int timestamp = 0;
		JSONObject response = new JSONObject();
		
	}
	
	
	/**
	 * nick stays null when the response is never read, for example when the radar sync is skipped
	 * or the request fails.
	 */
	final class ResultSyncRadar {
		
		int error = 0;
		String nick = null;
		
	}
	
	
	/**
	 * triggers is set only on the status-1 path, so it stays null for every error code and for
	 * responses that never reached that path.
	 */
	final class ResultSyncAlerts {
		
		int error = 0;
		List<ModelDOAlert> triggers = null;
		
	}
	
	
	/**
	 * Defaults to not ads-free with no products, which is what the callback receives when the
	 * request or parsing fails.
	 */
	final class ResultUserInfo {
		
		int error = 0;
		Boolean adsFree = false;
		JSONArray products = new JSONArray();
		
	}
	
	
	/**
	 * status keeps its default 0 when the server reply cannot be read.
	 */
	final class ResultFCMToken {
		
		int error = 0;
		int status = 0;
		
	}
	
	
}
