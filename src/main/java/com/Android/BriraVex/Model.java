/*
 * Keeps a local database of symbols, symbol components, radar entries, alerts and refresh statuses
 * in step with a JSON-RPC 2.0 service, and passes other server data straight through to callbacks.
 * Work that hits the network runs in AsyncTask background threads, and results reach the listener
 * from onPostExecute on the main thread; the radar, alerts and symbol-list refreshes can also run
 * on the calling thread. Each refresh is gated by a refresh-status row keyed by a fixed name or an
 * md5 key: refreshstatusIsExpires decides whether to call the server, and refreshstatusSet records
 * the new timestamp only after a successful pass. A full initial sync rebuilds the symbol and
 * component tables and clears every refresh status, so every later refresh runs again. Failures
 * are printed and turned into boolean flags or integer error codes rather than thrown to callers.
 */
package com.Android.BriraVex;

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

/**
 * Model of application.
 * Communicate with JSONRPC Server,
 * DB storage Layer
 */
public class Model {
	
	/* config */
	public final static String JSONRPC_URI = "https://touch.quotes.example/api/";
	/**
	 * Passed to setDebug on every JSON-RPC client this class creates.
	 */
	final static Boolean DEBUG = false;
	/**
	 * Connection timeout in milliseconds, set on every client except the two login calls, which
	 * keep the library defaults.
	 */
	private static int RPC_CONNECTION_TIMEOUT = 5000;
	/**
	 * Socket read timeout in milliseconds for the per-request calls; the full initial sync sets
	 * its own, longer value of 60000 instead.
	 */
	private static int RPC_SOCKET_TIMEOUT = 30000;
	
	/**
	 * Fixed refresh-status keys for the three named syncs; symbol list and symbol item refreshes
	 * use md5-derived keys instead, so they never collide with these.
	 */
	public static String REFRESHSTATUS_KEY_DBSYNC = "DB_SYNC";
	/**
	 * Status key written by syncRadarSync once the service's reply has been accepted.
	 */
	public static String REFRESHSTATUS_KEY_RADARSYNC = "RADAR_SYNC";
	/**
	 * Status key written by syncAlertsSync once the service's reply has been accepted.
	 */
	public static String REFRESHSTATUS_KEY_ALERTSSYNC = "ALERTS_SYNC";
	
	/* model object */
	Context context;
	
	/* DAO - Data Access Object - model */
	public ModelDAOSymbol DAOSymbol;
	/**
	 * The DAOs are public, so callers can reach the tables directly as well as through the methods
	 * below.
	 */
	public ModelDAOSymbolcomponent DAOSymbolcomponent;
	/**
	 * Transactions in this class go through the static database field of the DAO classes, not
	 * through these instance fields.
	 */
	public ModelDAORadar DAORadar;
	public ModelDAOAlert DAOAlert;
	/**
	 * Holds the refresh timestamps that gate every sync and refresh method here.
	 */
	public ModelDAORefreshstatus DAORefreshstatus;
	
	/**
	 * Model Constructor
	 * @param context
	 */
	public Model(Context context){
		// The context is only handed on to the DAO constructors; the model does no other work with
		// it here.
		this.context = context;
		
		/* DAO */
		this.DAOSymbol = new ModelDAOSymbol(context);
		// Component rows are rebuilt together with symbols during the full initial sync.
		this.DAOSymbolcomponent = new ModelDAOSymbolcomponent(context);
		
		// Radar and alert tables are local to the user and are not cleared by truncateDB.
		this.DAORadar = new ModelDAORadar(context);
		this.DAOAlert = new ModelDAOAlert(context);
		
		/* technical */
		this.DAORefreshstatus = new ModelDAORefreshstatus(context);
	}
	
	/**
	 * Truncate symbol, symbol component
	 * and refresh status tables in local DB.
	 */
	public void truncateDB(){
		// All three truncates share one try block, so a failure in an earlier truncate skips the
		// later ones, and the error is only printed.
		try {
			
			/* remote api truncated tables */
			this.DAOSymbol.truncateTable();
			this.DAOSymbolcomponent.truncateTable();
			
			// Clearing the status table makes every later refresh check see an empty status and
			// therefore run.
			this.DAORefreshstatus.truncateTable();
			
		} catch (Exception ex) {
			// Errors are swallowed; the caller gets no signal that the tables may be only partly
			// cleared.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Return refresh status object for key.
	 * @param key
	 * @return
	 */
	private ModelDORefreshstatus refreshstatusGet(String key) {
		// Stays null only when getByKey throws; callers must treat null as a read failure, not as
		// a missing row.
		ModelDORefreshstatus obj_refreshstatus = null;
		try {
			// A key with no stored row still yields an object here, and refreshstatusIsExpires
			// tells the two cases apart with isNotEmpty.
			obj_refreshstatus = this.DAORefreshstatus.getByKey(key);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return obj_refreshstatus;
	}
	
	/**
	 * Check if exists refresh status object.
	 * Check if refresh time not exceeded.
	 * Check if device timestamp not behind so much.
	 * @param obj_refreshstatus
	 * @return
	 */
	private Boolean refreshstatusIsExpires(ModelDORefreshstatus obj_refreshstatus, int expires_timestamp) {
		// Three outcomes: a null status reports not expired, an empty status (no stored row)
		// reports expired, and a stored row is checked against the expiry window.
		Boolean is_expires;
		// Offset between the device clock and the stored timestamp at the moment the status was
		// written.
		int ts_div;
		
		/* check if exists status object */
		if (obj_refreshstatus == null)
			is_expires = false;
		else if (obj_refreshstatus.isNotEmpty() == true){
			
			/* check if refresh expires */
			if (expires_timestamp == 0)
				is_expires = true;
			else {
				// Example: stored timestamp 1000 and system timestamp 1030 give ts_div 30, so the
				// device clock is treated as 30 seconds ahead of the stored time.
				ts_div = obj_refreshstatus.getSystemTimestamp() - obj_refreshstatus.getTimestamp();
				// The current time is shifted back by ts_div and the window is shortened by 10.
				// With timestamp 1000, expires 300 and ts_div 30: at now 1300 the test is 1290 <
				// 1270, not expired; at now 1330 it is 1290 < 1300, expired.
				if ((obj_refreshstatus.getTimestamp() + expires_timestamp - 10) < (W3Tools.getCurrentTimestamp() - ts_div)){
					// An expires_timestamp of 0 never reaches this branch; it forces a refresh
					// whenever a stored row exists.
					is_expires = true;
				} else {
					is_expires = false;
				}
			}
				
		} else
			is_expires = true;
		
		// Boolean result; callers compare it with true, so it is never null on return.
		return is_expires;
	}
	
	/**
	 * Set refresh status object for key.
	 * Create or update.
	 * Occasionally removes all other refresh statuses.
	 * @param key
	 * @param timestamp
	 */
	private void refreshstatusSet(String key, int timestamp) {
		// Any failure, including in the occasional cleanup, is printed and leaves the previous
		// status in place.
		try {
			// Re-read on every call, so the row just written by another refresh is updated rather
			// than inserted twice.
			ModelDORefreshstatus obj_refreshstatus = this.DAORefreshstatus.getByKey(key);
			
			// The key is set again so that an empty object returned for a missing row carries its
			// key into the insert.
			obj_refreshstatus.setKey(key);
			// The caller's timestamp can be a server time (symbol refreshes) or the device time
			// (full, radar and alert syncs).
			obj_refreshstatus.setTimestamp(timestamp);
			// The device time at the moment of writing; together with timestamp it gives the clock
			// offset used by refreshstatusIsExpires.
			obj_refreshstatus.setSystemTimestamp(W3Tools.getCurrentTimestamp());
			
			// Update an existing row, or insert when getByKey returned an empty object.
			if (obj_refreshstatus.isNotEmpty() == true)
				this.DAORefreshstatus.update(obj_refreshstatus);
			else
				this.DAORefreshstatus.insert(obj_refreshstatus);
			
			/* about once in 3000 sets delete all refreshstatus except DB initialized synchronization */
	    	int ri = new Random().nextInt(3000);
	    	// nextInt(3000) returns 0 to 2999, so ri equals 1 on about one call in 3000.
	    	W3Tools.log("refreshstatusSet RANDOM: " +ri);
	    	// When hit, every status except the full DB sync status is removed, so all symbol,
	    	// radar and alert refreshes run again on their next call while the database is still
	    	// considered initialised.
	    	if (ri == 1){

	    		// Uses a bound parameter for the kept key; the rest of the where clause is fixed.
	    		this.DAORefreshstatus.deleteWhere("Key <> ?", new String[] {REFRESHSTATUS_KEY_DBSYNC} );
	    		W3Tools.log("refreshstatusSet TRUNCATE");  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Delete refresh status object
	 */
	public void refreshstatusDelete(String key){
		// Removes the row so the next check of this key sees an empty status and reports it
		// expired.
		try {
			this.DAORefreshstatus.deleteWhere("Key = ?", new String[] {key} );
		} catch (Exception ex){
			ex.printStackTrace();	
		}
	}
	
	/**
	 * Check if DB is fresh.
	 * Check if last DB synchronization
	 * is expired.
	 * @param expires
	 * @return true if is fresh, false if need refresh
	 */
	public Boolean isDBFresh(int expires) {
		// Inverts the expiry check: fresh means the full sync status exists and is inside its
		// window.
		Boolean status;
		// A null result, from a failed read, counts as fresh because refreshstatusIsExpires
		// returns false for null.
		ModelDORefreshstatus obj_refreshstatus = this.refreshstatusGet(REFRESHSTATUS_KEY_DBSYNC);
		
		// With expires 0 and a stored row, this is always expired, so the database is reported as
		// not fresh.
		if ( this.refreshstatusIsExpires(obj_refreshstatus, expires) == true )
			status = false;
		else
			status = true;
		
		return status;
	}
	
	
	/**
	 * DB Synchronization based on full DB synchronization.
	 * Download new data from JSONRPCApi and loading into local DB
	 * @param listener
	 */
	public void initDBSync(final ModelCallbackInitSync listener) {
		// The inner callback is invoked from onPostExecute of the background task, so it and the
		// listener run on the main thread.
		this.initDBSyncAsync(
		new ModelCallbackInitSyncAsyncInside(){
			
			// Adapts the boolean outcome of the background sync into the integer status the public
			// listener expects: 0 on success, 1 on failure.
			@Override
			public void callback(Boolean success) {
				int status;
				
				try {
					
					// MAIN THREAD - post-sync scripts
					if (success == true){
						// The status is written only after the background task has cleared the
						// status table, so this new row survives the clearing.
						Model.this.refreshstatusSet(REFRESHSTATUS_KEY_DBSYNC, W3Tools.getCurrentTimestamp());
						
						// Success is reported after the status row is stored; refreshstatusSet
						// catches its own errors, so the listener still receives 0 if that write
						// fails.
						status = 0;
						listener.callback(status);
					} else {
						// A failed sync leaves the DB sync status absent, so isDBFresh keeps
						// reporting the database as not fresh.
						status = 1;
						listener.callback(status);
					}
				
				} catch (Exception ex){
					// An exception from the listener is printed only.
					ex.printStackTrace();
				}
				
			}
		});
	}
	
	/**
	 * Refresh symbols list base
	 * symbols database info and current quotes data
	 * @param async
	 * @param listener
	 * @param expires_timestamp
	 * @param oids
	 */
	public void refreshSymbolsList(Boolean async, final ModelCallbackSymbolsRefresh listener, int expires_timestamp, Long... oids) {
		
		// One try covers the whole method, so an exception from the listener itself is printed and
		// not retried.
		try {
			// With no OIDs nothing is fetched and the listener gets (0, 0) at once.
			if (oids.length > 0){
				// Sorts the varargs array in place, so the same set of OIDs in any order yields
				// the same key and the request lists them ascending.
				Arrays.sort(oids);
        		// Example: OIDs 9, 2, 5 sort to 2, 5, 9 and are joined with "," after the prefix
        		// before hashing, giving one status row per distinct set.
        		final String Key = W3Tools.md5("SYMOLS_LIST4:" + W3Tools.implodeLongArray(oids, ","));
				
				// A null here, from a failed read, makes the next line throw, and the outer catch
				// prints it without calling the listener.
				final ModelDORefreshstatus refreshstatus = Model.this.refreshstatusGet(Key);
				// The timestamp stored by the last successful refresh of this set is sent to the
				// server with the request.
				final int timestamp = refreshstatus.getTimestamp();
				
				/* if time out to refresh */
				if ( this.refreshstatusIsExpires(refreshstatus, expires_timestamp) == true ) {
					
					// Async runs the RPC and DB updates on a background thread; sync runs them on
					// the calling thread, which must then not be the main thread if blocking is a
					// concern.
					if (async == true) {
						
						// Receives the outcome from onPostExecute on the main thread and
						// translates it into listener codes: 0 success, 1 failure while storing
						// the status or in the listener, 2 fetch or parse failure.
						final ModelCallbackSymbolsRefreshAsyncInside callbackRefresh = 
						new ModelCallbackSymbolsRefreshAsyncInside(){
							
							// The timestamp argument is the server timestamp from the response,
							// shadowing the stored one captured above.
							@Override
							public void callback(Boolean success, int timestamp) {
								
								// Only a fully parsed response moves the status forward; on
								// failure the old status stays, so the next call retries.
								if (success == true) {
									try {			        	 
										/* added symbols to status table */        	 
										Model.this.refreshstatusSet(Key, timestamp);
										// Success reports the current device time as the moment of
										// refresh.
										listener.callback(0, W3Tools.getCurrentTimestamp());
			        	      
									} catch (Exception e) {
										e.printStackTrace();      	      
										// Code 1 reports the device time of the previous
										// successful refresh.
										listener.callback(1, refreshstatus.getSystemTimestamp());
									}   	 
								} else {
									// Code 2 also reports the previous refresh's device time, so
									// the caller can show how old its data is.
									listener.callback(2, refreshstatus.getSystemTimestamp());	       	      	
								} 
							}
						};
						
						// Returns at once; the listener is called later from the task's
						// onPostExecute.
						this.refreshSymbolsListAsync(callbackRefresh, timestamp, oids);
		     	
	        } else {	      
	        	 
	        	// Blocks the calling thread for the RPC and the DB updates.
	        	ResultRefreshSymbolsList result = this.refreshSymbolsListSync(timestamp, oids);
	        	
	        	// Same code mapping as the async path: 0, 1 or 2.
	        	if (result.success) {
	        		try {			        	 
	        			/* added symbols to status table */        	 
	        			this.refreshstatusSet(Key, result.timestamp);
	        			listener.callback(0, W3Tools.getCurrentTimestamp());
	        	      
	        		} catch (Exception e) {
	        			e.printStackTrace();      	      
	        			listener.callback(1, refreshstatus.getSystemTimestamp());
	        		}   	 
	        	} else {
	        		// Fetch or parse failure; the status row is not touched.
	        		listener.callback(2, refreshstatus.getSystemTimestamp());	       	      	
	        	}
	          }

	      } else {
	    	/* nie odświeżono */
	        listener.callback(-1, refreshstatus.getSystemTimestamp());
	      }
	      
	    } else {	    	
	    	// Nothing was requested, so success is reported with a zero timestamp.
	    	listener.callback(0, 0);
	    }
		} catch (Exception e) {
			// Reached for any failure above, including a null status; the listener is not called
			// in that case.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Refresh symbol view base
	 * symbols database info and current quotes data
	 * @param listener
	 * @param expires_timestamp
	 * @param oid
	 */
	public void refreshSymbolItem(final ModelCallbackSymbolsRefresh listener, int expires_timestamp, Long oid) {
		
		// Same flow as the async branch of refreshSymbolsList, but for one OID and always on a
		// background task.
		try {	
        		// The prefix differs from the list keys, so refreshing one symbol does not reset
        		// the expiry of any list that contains it.
        		final String Key = W3Tools.md5("SYMOLS_ITEM:" + oid);
				
				// As in the list refresh, a null status from a failed read makes the next line
				// throw into the outer catch, and the listener is not called.
				final ModelDORefreshstatus refreshstatus = Model.this.refreshstatusGet(Key);
				// Sent to the server with the item request.
				final int timestamp = refreshstatus.getTimestamp();
			
				/* if time out to refresh */
				if ( this.refreshstatusIsExpires(refreshstatus, expires_timestamp) == true ) {
					
					// Maps the outcome to 0 on success, 1 on a failure storing the status or in
					// the listener, 2 on fetch or parse failure.
					final ModelCallbackSymbolsRefreshAsyncInside callbackRefresh = 
						new ModelCallbackSymbolsRefreshAsyncInside(){
							
							// Called from onPostExecute with the timestamp read from the response,
							// or 0 when it could not be read.
							@Override
							public void callback(Boolean success, int timestamp) {
								
								// The status is advanced only when the symbol was written to the
								// database.
								if (success == true) {
									try {			        	 
										/* added symbols to status table */        	 
										Model.this.refreshstatusSet(Key, timestamp);
										listener.callback(0, W3Tools.getCurrentTimestamp());
			        	      
									} catch (Exception e) {
										e.printStackTrace();      	      
										// Reports the device time of the previous successful
										// refresh.
										listener.callback(1, refreshstatus.getSystemTimestamp());
									}   	 
								} else {
									// Leaves the status unchanged, so the next call refreshes
									// again.
									listener.callback(2, refreshstatus.getSystemTimestamp());	       	      	
								} 	
							}
					};			
				
					// Returns at once; the symbol row is written and the listener called on the
					// main thread later.
					this.refreshSymbolItemAsync(callbackRefresh, timestamp, oid);
		     	
	        } else {	    
	        	/* nie odświeżono */
	        	listener.callback(-1, refreshstatus.getSystemTimestamp());	        
	        }
		} catch (Exception e) {
			// Only failures before the task starts land here; the listener is not called for them.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Initialize full synchronization DB status
	 * Asynchronous download data from remote API
	 * Stores data into local DB
	 * @param listener
	 */
	private void initDBSyncAsync(final ModelCallbackInitSyncAsyncInside listener){
		// Runs the RPC and both table rebuilds in doInBackground and hands the outcome to the
		// listener in onPostExecute.
		AsyncTask<String, Integer, InitResult> Sync = new AsyncTask<String, Integer, InitResult>(){

		/**
		 * Async database synchronization
		 */
		  @Override
		  protected InitResult doInBackground(String... echo) {
			  // Raises the priority of the background thread for the large download.
			  Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			  
			  // The result starts as success and is flipped to false by any failing stage; later
			  // stages still run.
			  InitResult result = new InitResult(Model.this);
			  // Stays empty if the RPC fails, so the getJSONArray calls below throw and both
			  // rebuild transactions roll back.
			  JSONObject response = new JSONObject();
			  
			  /* RPC - get content from API for symbols */
			  //prepare parameters
		      try {
		        // The initial sync sends no parameters.
		        JSONObject params = new JSONObject();
		        
		        //call api
		        JSONRPCClient jsonRPCclient = JSONRPCClient.create(JSONRPC_URI, JSONRPCParams.Versions.VERSION_2);
		        // This call gets a 60000 ms socket timeout instead of RPC_SOCKET_TIMEOUT, allowing
		        // for the full symbol download.
		        jsonRPCclient.setConnectionTimeout(RPC_CONNECTION_TIMEOUT);
		        jsonRPCclient.setSoTimeout(60000);
		        jsonRPCclient.setDebug(DEBUG);
		        // Blocks until the whole symbol and component payload arrives or the client
		        // throws.
		        response = jsonRPCclient.callJSONObject("getSymbolsInit", params);
		        
		      } catch (Exception e) {	      
		        e.printStackTrace(); 
		        result.success = false;	       
		      }

			  
			  /* write RPC content to DB */
			  try {
				/* database lock */
				ModelDAOSymbol.database.beginTransaction();
				
				/* truncate table for full db sync */
				Model.this.DAOSymbol.truncateTable();
			
				// Read after the truncate, inside the transaction: a missing array throws before
				// setTransactionSuccessful, so endTransaction rolls back the truncate and the old
				// symbols remain.
				JSONArray symbols = response.getJSONArray("symbols"); 
			  			  
			  		// Any malformed entry aborts the loop, and the whole transaction, including
			  		// rows already inserted, is rolled back.
			  		for (int i = 0; i < symbols.length(); i++){
			  	        
			  			// Each entry must carry every field read below; a missing or wrongly typed
			  			// field throws.
			  			JSONObject jsonObject = symbols.getJSONObject(i);
			  			// Built fresh per entry and handed to insert.
			  			final ModelDOSymbol symbol = new ModelDOSymbol();
			  	        
			  			// The server OID is stored as the symbol's key, which later updates, radar
			  			// rows and component rows refer to.
			  			symbol.setOID(jsonObject.getLong("OID"));
			  			symbol.setShortName(jsonObject.getString("ShortName"));
			  			symbol.setDisplayName(jsonObject.getString("DisplayName"));
			  			symbol.setQuotePrecision(jsonObject.getInt("QuotePrecision"));
			  			symbol.setFundstype_OID(jsonObject.getInt("Fundstype_OID"));
			  			symbol.setType(jsonObject.getString("Type"));
			  			symbol.setSector(jsonObject.getString("Sector"));
			  			symbol.setSource(jsonObject.getString("Source"));
			  			symbol.setPopularity(jsonObject.getInt("Popularity"));
			  			
			  			/* insert new symbol */
			  			Model.this.DAOSymbol.insert(symbol);
			  		}
			  		
			  	// Commits the truncate and all inserts as one unit.
			  	ModelDAOSymbol.database.setTransactionSuccessful();
			  } catch (Exception e) {
				  e.printStackTrace();
				  result.success = false;
			  } finally {
				  
			  	/* database unlock */
			  	ModelDAOSymbol.database.endTransaction();
			  }


			 // The component table is rebuilt in its own transaction, so it can fail or succeed
			 // independently of the symbols.
			 try {
				 /* database lock */
				 ModelDAOSymbolcomponent.database.beginTransaction();
				
				/* truncate table for full db sync */
				Model.this.DAOSymbolcomponent.truncateTable();
				
				// As with symbols, a missing array rolls back the component truncate and keeps the
				// old rows.
				JSONArray symbolscomponents = response.getJSONArray("symbolscomponents"); 
			  			  
			  		// Each component row links an owner OID to a symbol OID as given by the
			  		// server.
			  		for (int i = 0; i < symbolscomponents.length(); i++){
			  	        
			  			JSONObject jsonObject = symbolscomponents.getJSONObject(i);
			  			final ModelDOSymbolcomponent symbolcomponent = new ModelDOSymbolcomponent();
			  	        
			  			// All three ids are read as longs; a missing one aborts and rolls back the
			  			// whole component rebuild.
			  			symbolcomponent.setOID(jsonObject.getLong("OID"));
			  			symbolcomponent.setOwnerOID(jsonObject.getLong("OwnerOID"));
			  			symbolcomponent.setSymbol_OID(jsonObject.getLong("Symbol_OID"));
			  			
			  			/* insert new component */
			  			Model.this.DAOSymbolcomponent.insert(symbolcomponent);
			  		}
			  		
				  	// Commits the component truncate and inserts together.
				  	ModelDAOSymbolcomponent.database.setTransactionSuccessful();
			  } catch (Exception e) {
					 // Marks the whole sync as failed, even if the symbols were committed above.
					 e.printStackTrace();
					 result.success = false;
			  } finally {
			  	/* database unlock */
			  	ModelDAOSymbolcomponent.database.endTransaction();
			  }
			  
			  // Runs whatever the outcome above, so every refresh status is cleared even after a
			  // failed sync.
			  try{
				//REMOVE OLD REFRESH STATUSES -> force full refresh all statuses
				Model.this.DAORefreshstatus.truncateTable();
			  } catch (Exception e) {
				  // A failure here does not change result.success.
				  e.printStackTrace();
			  }

			  // Delivered to onPostExecute on the main thread.
			  return result;
		  }



		/**
		 * Progress bar
		 */
		  @Override
		  protected void onProgressUpdate(Integer... progress) {}

		/* deliver result to listener */
		@Override
		protected void onPostExecute(InitResult result) {
	        // An exception from the listener is printed and goes no further.
	        try {
	                // Passes only the success flag; the result's model reference is not used here.
	                listener.callback(result.success);
	        } catch (Exception e) {
	                e.printStackTrace();
	        }	
		}

		};

		// No arguments are passed; doInBackground ignores its parameter.
		Sync.execute();	
	}
	
	/**
	 * Asynchronous download from remote api
	 * symbols rates data where OID in list.
	 * @param listener
	 * @param timestamp
	 * @param oids
	 */
	private void refreshSymbolsListAsync(final ModelCallbackSymbolsRefreshAsyncInside listener, final int timestamp, Long... oids){
		// Thin wrapper that moves refreshSymbolsListSync onto a background thread.
		AsyncTask<Long, Integer, ResultRefreshSymbolsList> Sync = new AsyncTask<Long, Integer, ResultRefreshSymbolsList>(){

		/**
		 * Async database synchronization
		 */
		  @Override
		  protected ResultRefreshSymbolsList doInBackground(Long... oids) {
			  // Raised priority, as in the initial sync task.
			  Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			  
			  // The OIDs come from execute(oids) below; the timestamp is captured from the
			  // enclosing call.
			  return Model.this.refreshSymbolsListSync(timestamp, oids);
		  }

		// No extra work before the task starts.
		@Override
		protected void onPreExecute() {
		    // Only calls through to AsyncTask.
		    super.onPreExecute();
		    
		}
		  
		/**
		 * Progress bar
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {

		}
		
		/* deliver result to listener */
		@Override
		protected void onPostExecute(ResultRefreshSymbolsList result) {
	        // Runs on the main thread, so the callback may touch UI state.
	        try {
	                // The timestamp is the server timestamp from the response, or 0 if it was
	                // never read.
	                listener.callback(result.success, result.timestamp);	           
	        } catch (Exception e) {
	                // Callback errors are printed only.
	                e.printStackTrace();
	        }	
		}
		};
		
		
		// Passes the sorted OIDs through to doInBackground.
		Sync.execute(oids);	
	}
	
	
	/**
	 * Carries the outcome of one list refresh between the background work and the callers.
	 */
	final class ResultRefreshSymbolsList {
		/**
		 * Starts true; any failing stage of refreshSymbolsListSync sets it to false.
		 */
		Boolean success = true;
		/**
		 * Server timestamp from the response; stays 0 when the request or parse fails before it is
		 * read.
		 */
		int timestamp = 0;
		/**
		 * Starts as an empty object so that a failed RPC leads to a parse exception rather than a
		 * null dereference.
		 */
		JSONObject response = new JSONObject();
	}
	
	/**
	 * Synchronous download from remote api
	 * symbols rates data by OIDs
	 * 
	 * @param timestamp
	 * @param oids
	 */
	private ResultRefreshSymbolsList refreshSymbolsListSync(int timestamp, Long... oids){
		
		// Used from both the background task and the synchronous branch of refreshSymbolsList.
		ResultRefreshSymbolsList result = new ResultRefreshSymbolsList();
		
		/* RPC - get content from API for symbols */
		//prepare parameters
		try {
			// The request carries the OID list and the stored timestamp.
			JSONObject params = new JSONObject();
			JSONArray oids_list = new JSONArray();
			
			// Keeps the sorted order set by refreshSymbolsList.
			for (int i = 0; i < oids.length; i++){
				oids_list.put(oids[i]);
			}
			
			// Sent as a JSON array of numbers under the name "oids".
			params.put("oids", oids_list);
			// The previous server timestamp, as stored in the status row.
			params.put("timestamp", timestamp);
			
			//call api
			JSONRPCClient jsonRPCclient = JSONRPCClient.create(JSONRPC_URI, JSONRPCParams.Versions.VERSION_2);
			jsonRPCclient.setConnectionTimeout(RPC_CONNECTION_TIMEOUT);
			jsonRPCclient.setSoTimeout(RPC_SOCKET_TIMEOUT);
			jsonRPCclient.setDebug(DEBUG);
			// On failure response stays the empty default and success becomes false; the parse
			// below then fails too.
			result.response = jsonRPCclient.callJSONObject("getSymbolsListData", params);
			
		} catch (Exception e) {	      
			e.printStackTrace(); 
			result.success = false;	       
		}
	    
	    
	    /* write RPC content to DB */
	    try {
	   	  
	    	// Read before the symbols, so a response without a timestamp leaves every row
	    	// untouched.
	    	result.timestamp = result.response.getInt("timestamp");
	    	// A missing array throws and sets success to false.
	    	JSONArray symbols = result.response.getJSONArray("symbols"); 
	    		    			    			    			
	    	// No transaction wraps these updates, so rows updated before a failing entry stay
	    	// updated.
	    	for (int i = 0; i < symbols.length(); i++){
	    		  	     
	    		// Each entry must carry OID and all quote fields; a missing one aborts the loop.
	    		JSONObject jsonObject = symbols.getJSONObject(i);
	    		// A new object holding only the OID and quote fields, passed to update.
	    		final ModelDOSymbol symbol = new ModelDOSymbol();
	    		  	        
	    		// The OID selects which local symbol row the update applies to.
	    		symbol.setOID(jsonObject.getLong("OID"));
	    		// Doubles from JSON are narrowed to float for storage.
	    		symbol.setQuoteClose((float) jsonObject.getDouble("QuoteClose"));
	    		symbol.setQuotePrevClose((float) jsonObject.getDouble("QuotePrevClose"));
	    		symbol.setQuoteMarketCap((float) jsonObject.getDouble("QuoteMarketCap"));
	    		symbol.setQuoteChange((float) jsonObject.getDouble("QuoteChange"));
	    		// Quote time as an int timestamp from the server.
	    		symbol.setQuoteDateTimestamp(jsonObject.getInt("QuoteDateTimestamp"));	   			 
	    			
	    		/* update symbol */
	    		Model.this.DAOSymbol.update(symbol);
	    	}
	  			
	      } catch (Exception e) {
	    	  e.printStackTrace();
	    	  result.success = false;
	      } 
	      
		// Returned both when all rows were updated and after any failure, with success telling
		// which.
		return result;
	}
	
	/**
	 * Asynchronous download from remote api
	 * rates data of a single symbol.
	 * @param listener
	 * @param timestamp
	 * @param oid
	 */
	private void refreshSymbolItemAsync(final ModelCallbackSymbolsRefreshAsyncInside listener, final int timestamp, Long oid){
		// RPC runs in doInBackground; parsing and the DB write happen in onPostExecute on the main
		// thread.
		AsyncTask<Long, Integer, JSONObject> Sync = new AsyncTask<Long, Integer, JSONObject>(){
		
		// Shared by both phases: set false by a failed RPC or a failed parse.
		Boolean success = true;
		// Server timestamp from the response; 0 if the parse fails before it is read.
		int Timestamp = 0;

		/**
		 * Async RPC call
		 */
		  @Override
		  protected JSONObject doInBackground(Long... oids) {
			  
			  /* RPC - get content from API for symbols */
			  //prepare parameters
		      JSONObject response = new JSONObject();
		      
		      // A failure here leaves response as an empty object, so the parse in onPostExecute
		      // also fails.
		      try {
		        JSONObject params = new JSONObject();
		        // The item request sends a single oid, not a list.
		        params.put("oid", oid);
		        params.put("timestamp", timestamp);
		        
		        //call api
		        JSONRPCClient jsonRPCclient = JSONRPCClient.create(JSONRPC_URI, JSONRPCParams.Versions.VERSION_2);
		        jsonRPCclient.setConnectionTimeout(RPC_CONNECTION_TIMEOUT);
		        jsonRPCclient.setSoTimeout(RPC_SOCKET_TIMEOUT);
		        jsonRPCclient.setDebug(DEBUG);
		        // Blocks the background thread until the reply or a client exception.
		        response = jsonRPCclient.callJSONObject("getSymbolItemData", params);
		        
		      } catch (Exception e) {	      
		        e.printStackTrace(); 
		        success = false;	       
		      }
		    
			  // Handed to onPostExecute, empty when the call failed.
			  return response;
		  }

		/**
		 * Progress bar
		 */
		  @Override
		  protected void onProgressUpdate(Integer... progress) {

		  }
		
		/* store symbol data and deliver result to listener */
		@Override
		protected void onPostExecute(JSONObject response) {
		    
			// Parses and stores on the main thread; a missing field stops the parse and sets
			// success false.
			try {
	   	  
		    	/* write RPC content to DB */		    	    			 
		    	Timestamp = response.getInt("timestamp");
		    	// The symbol's data sits in a nested "symbol" object.
		    	final JSONObject jsonObject = response.getJSONObject("symbol");
	    		// Holds only the OID and the quote fields set below when passed to update.
	    		final ModelDOSymbol symbol = new ModelDOSymbol();
	    		  	        
	    		// The OID from the response, not the requested one, selects the row to update.
	    		symbol.setOID(jsonObject.getLong("OID"));
	    		// The item reply carries more quote fields than the list reply, including open,
	    		// min, max, volume, bid and ask.
	    		symbol.setQuoteDateTimestamp(jsonObject.getInt("QuoteDateTimestamp"));
	    		symbol.setQuoteClose((float) jsonObject.getDouble("QuoteClose"));
	    		symbol.setQuoteOpen((float) jsonObject.getDouble("QuoteOpen"));
	    		symbol.setQuoteMin((float) jsonObject.getDouble("QuoteMin"));
	    		symbol.setQuoteMax((float) jsonObject.getDouble("QuoteMax"));
	    		symbol.setQuoteVolume((float) jsonObject.getDouble("QuoteVolume"));
	    		symbol.setQuoteMarketCap((float) jsonObject.getDouble("QuoteMarketCap"));
	    		symbol.setQuotePrevClose((float) jsonObject.getDouble("QuotePrevClose"));
	    		// All prices are narrowed from double to float.
	    		symbol.setQuoteChange((float) jsonObject.getDouble("QuoteChange"));
	    		
	    		// Read as an int, unlike the other quote values.
	    		symbol.setQuoteLop(jsonObject.getInt("QuoteLop"));
	    		symbol.setQuoteBid((float) jsonObject.getDouble("QuoteBid"));
	    		// The update runs only after every field has been read, so a partial reply writes
	    		// nothing.
	    		symbol.setQuoteAsk((float) jsonObject.getDouble("QuoteAsk"));
	    	    			 
	    		/* update symbol */
	    		Model.this.DAOSymbol.update(symbol);
	    	
		  			
	      } catch (Exception e) {
	    	  e.printStackTrace();
	    	  success = false; 	
	      } 
			
	        // The callback runs even when the parse failed, with success false.
	        try {
	                listener.callback(success, Timestamp);    
	        } catch (Exception e) {
	                e.printStackTrace();
	        }	
		}

		};
		
		
		// The oid is also passed to execute, though doInBackground reads the captured value.
		Sync.execute(oid);	
	}
	
	/**
	 * Get chart data from remote server
	 */
	public void getChartQuotes(final ModelCallbackChartQuotes listener, final Long symbol_oid, final String range, final boolean with_operations) {
		
		// Fetches chart data and passes the raw response to the listener without touching the
		// database.
		AsyncTask<Long, Integer, JSONObject> Sync = new AsyncTask<Long, Integer, JSONObject>(){
			
			// Set false when the RPC throws; the listener gets it with the response.
			Boolean success = true;

			/**
			 * Async RPC call
			 */
			  @Override
			  protected JSONObject doInBackground(Long... str) {
				  
				  /* RPC - get content from API for symbol */
				  //prepare parameters
			      JSONObject response = new JSONObject();
			      
			      try {
			        JSONObject params = new JSONObject();
			        // The chart request names the symbol and a range string chosen by the caller.
			        params.put("oid", symbol_oid);
			        params.put("range", range);
			        // The flag is sent as the string "1" only when set; otherwise the key is
			        // absent.
			        if (with_operations)
			        	params.put("with_operations", "1");
			        
			        //call api		        
			        JSONRPCClient jsonRPCclient = JSONRPCClient.create(JSONRPC_URI, JSONRPCParams.Versions.VERSION_2);
			        jsonRPCclient.setConnectionTimeout(RPC_CONNECTION_TIMEOUT);
			        jsonRPCclient.setSoTimeout(RPC_SOCKET_TIMEOUT);
			        jsonRPCclient.setDebug(DEBUG);

			        // On failure the listener receives an empty JSONObject with success false.
			        response = jsonRPCclient.callJSONObject("getSymbolQuotes", params);
			        
			      } catch (Exception e) {	      
			        e.printStackTrace(); 
			        success = false;	       
			      }
			    
				  return response;
			  }

			/**
			 * Progress bar
			 */
			  @Override
			  protected void onProgressUpdate(Integer... progress) {

			  }
			
			/* deliver result to listener */
			@Override
			protected void onPostExecute(JSONObject response) {
				
				try {
			
					// Runs on the main thread; the response is passed on unparsed.
					listener.callback(success, response);
				
			      } catch (Exception e) {
			    	  e.printStackTrace();
			      } 
					
			        
			}

		};

		Sync.execute();	
		
	}
	
	/**
	 * Get OHLC chart data from remote server
	 */
	public void getChartQuotesOHLC(final ModelCallbackChartQuotesOHLC listener, final Long symbol_oid, final String aggregate, final boolean with_operations) {
		
		// Same pattern as getChartQuotes, but requests OHLC data grouped by the caller's aggregate
		// value.
		AsyncTask<Long, Integer, JSONObject> Sync = new AsyncTask<Long, Integer, JSONObject>(){
			
			// Set false only when the RPC throws.
			Boolean success = true;

			/**
			 * Async RPC call
			 */
			  @Override
			  protected JSONObject doInBackground(Long... str) {
				  
				  /* RPC - get content from API for symbol */
				  //prepare parameters
			      JSONObject response = new JSONObject();
			      
			      try {
			        JSONObject params = new JSONObject();
			        params.put("oid", symbol_oid);
			        // The aggregate string is sent as given; this method does not check it.
			        params.put("aggregate", aggregate);
			        if (with_operations)
			        	params.put("with_operations", "1");
			        
			        //call api		        
			        JSONRPCClient jsonRPCclient = JSONRPCClient.create(JSONRPC_URI, JSONRPCParams.Versions.VERSION_2);
			        jsonRPCclient.setConnectionTimeout(RPC_CONNECTION_TIMEOUT);
			        jsonRPCclient.setSoTimeout(RPC_SOCKET_TIMEOUT);
			        jsonRPCclient.setDebug(DEBUG);

			        // Uses the OHLC method name; the reply goes to the listener unparsed.
			        response = jsonRPCclient.callJSONObject("getSymbolQuotesOHLC", params);
			        
			      } catch (Exception e) {	      
			        e.printStackTrace(); 
			        success = false;	       
			      }
			    
				  return response;
			  }

			/**
			 * Progress bar
			 */
			  @Override
			  protected void onProgressUpdate(Integer... progress) {

			  }
			
			/* deliver result to listener */
			@Override
			protected void onPostExecute(JSONObject response) {
				
				try {
			
					// An empty response with success false signals a failed call.
					listener.callback(success, response);
				
			      } catch (Exception e) {
			    	  e.printStackTrace();
			      } 
					
			        
			}

		};

		Sync.execute();	
		
	}
	
	/**
	 * Check if symbol is in radar
	 */
	public Boolean isInRadar(ModelDOSymbol symbol, int userOID){
		Boolean result;
		
		/* check if exists */
		try {
			// Counts rows matching both the user and the symbol; bound arguments are passed as
			// strings.
			int CNT = this.DAORadar.countWhere("User_OID = ? AND Symbol_OID = ?", new String[] {String.valueOf(userOID), String.valueOf(symbol.getOID())} );
			if (CNT > 0)
				result = true;
			else
				result = false;

		} catch (Exception ex){
			ex.printStackTrace();
			// A failed count reports the symbol as not in the radar.
			result = false;
		}
		
		return result;
	}

	/**
	 * Add symbol to radar
	 */
	public void addToRadar(ModelDOSymbol symbol, int userOID, int sortOrder){
		
		/* if exists, del radar */
		this.removeFromRadar(symbol, userOID);
		
		/* add to radar table */
		ModelDORadar radar = new ModelDORadar();
		// Runs after removeFromRadar has deleted any row for this user and symbol, so repeated
		// adds replace the row rather than adding a second one while that delete succeeds.
		radar.setUser_OID(userOID);
		radar.setSymbol_OID(symbol.getOID());
		// The sort order is stored as given; this method does not renumber other rows.
		radar.setSortOrder(sortOrder);
		
		try {	
			// Insert errors are printed only, which leaves the symbol out of the radar after the
			// delete above.
			this.DAORadar.insert(radar);
		} catch (Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Removes item from radar
	 */
	public void removeFromRadar(ModelDOSymbol symbol, int userOID){
		
		try {
			// Deletes every row for this user and symbol; none matching is not an error.
			this.DAORadar.deleteWhere("User_OID = ? AND Symbol_OID = ?", new String[] {String.valueOf(userOID), String.valueOf(symbol.getOID())} );	
		} catch (Exception ex){
			ex.printStackTrace();	
		}
		
	}
	
	/**
	 * Resort radar items in DB
	 */
	public void sortableRadar(ArrayList<ModelDOSymbol> symbols, int userOID){
		// A null list is ignored and the stored order stays as it was.
		if (symbols != null) {
			ArrayList<Integer> symbol_oids = new ArrayList<Integer>();
	    	for(int i = 0; i < symbols.size(); i++){
	    		// Long OIDs are cast to int to fit the Integer list that sortableRadarOIDs takes.
	    		symbol_oids.add( (int) symbols.get(i).getOID() );
	    	}
	    	
	    	// Rewrites the user's radar in the list's order.
	    	this.sortableRadarOIDs(symbol_oids, userOID);	
		} 
    	
	}
	
	/**
	 * Resort radar items with symbols oids in DB
	 */
	public void sortableRadarOIDs(ArrayList<Integer> symbol_oids, int userOID){
		// Delete and inserts share one transaction, so a failure rolls back to the previous radar.
		try {
			
			/* database lock */
			ModelDAORadar.database.beginTransaction();
			
			/* delete old sort for user */
			this.DAORadar.deleteWhere("User_OID = ?", new String[] {String.valueOf(userOID)} );
			
			/* insert new sort order */
	    	for(int i = 0; i < symbol_oids.size(); i++){
				// One new row per list position.
				ModelDORadar radar = new ModelDORadar();
				radar.setUser_OID(userOID);
				radar.setSymbol_OID(symbol_oids.get(i));
				// Positions start at 1: for OIDs [7, 3], symbol 7 gets SortOrder 1 and symbol 3
				// gets SortOrder 2.
				radar.setSortOrder(i+1);
				this.DAORadar.insert(radar);
	    	}
			
	    	// Marks the delete and all inserts for commit in endTransaction.
	    	ModelDAORadar.database.setTransactionSuccessful();
			
		} catch (Exception ex){
			ex.printStackTrace();
		} finally {
			/* database unlock */
			ModelDAORadar.database.endTransaction();
		}
	}
	
	/**
	 * Outcome of a radar sync: error 0 for success or a code set in syncRadarSync, and the nick
	 * from the reply.
	 */
	final class ResultSyncRadar {
		int error = 0;
		String nick = null;
	}
	
	/**
	 * Synchronizes radar
	 */
	public void syncRadar(Boolean async, final ModelCallbackSyncRadar _callBack, int expires_timestamp, final int userOID, final String token, final int lastChangeTimestamp){
		
		/* if refresh expires */
		final ModelDORefreshstatus refreshstatus = this.refreshstatusGet(REFRESHSTATUS_KEY_RADARSYNC);
		// When not expired the service is not called and the callback gets (0, null).
		if ( this.refreshstatusIsExpires(refreshstatus, expires_timestamp) == true ) {
			
			if (async == true) {
				
				// Only forwards to the caller's callback; it runs on the main thread from
				// onPostExecute.
				final ModelCallbackSyncRadar callback = new ModelCallbackSyncRadar(){
					@Override
					public void callback(int error, String nick) {
						_callBack.callback(error, nick);
					}		    	    	 		
				};
				
				this.syncRadarAsync(callback, userOID, token, lastChangeTimestamp);
	     	
	        } else {	   	        	        	
	    	  // Blocks the calling thread for the DB read, the RPC and any radar rewrite.
	    	  ResultSyncRadar result = this.syncRadarSync(userOID, token, lastChangeTimestamp);
	          _callBack.callback(result.error, result.nick);
	        }

	    } else {	    	
	    	// Error 0 with a null nick means the sync was skipped, not performed.
	    	_callBack.callback(0, null);
	    }
		
	}
	
	/**
	 * Moves syncRadarSync onto a background thread and returns its result on the main thread.
	 */
	private void syncRadarAsync(final ModelCallbackSyncRadar _callBack, final int userOID, final String token, final int lastChangeTimestamp){
		AsyncTask<Long, Integer, ResultSyncRadar> Sync = new AsyncTask<Long, Integer, ResultSyncRadar>(){

		/**
		 * Async radar synchronization
		 */
		  @Override
		  protected ResultSyncRadar doInBackground(Long... str) {
			  
			  // Radar rewrite and status update happen on the background thread.
			  return Model.this.syncRadarSync(userOID, token, lastChangeTimestamp);
		  }

		/**
		 * Progress bar
		 */
		  @Override
		  protected void onProgressUpdate(Integer... progress) {}
		
		/* deliver result to callback */
		@Override
		protected void onPostExecute(ResultSyncRadar result) {

			try {
				
			  // Callback errors are printed only.
			  _callBack.callback(result.error, result.nick);
			      } catch (Exception e) {
			    	  e.printStackTrace();
			      } 
						        
		}

		};

		Sync.execute();	
		
	}
	
	/**
	 * Error codes set here: 1 for a failure outside the reply parse, including the RPC call
	 * itself, 2 for a reply without nick or status, 3 for an unknown status, 4 for an unreadable
	 * symbols array and 99 for status 2.
	 */
	private ResultSyncRadar syncRadarSync(int userOID, String token, int lastChangeTimestamp){
		
		ResultSyncRadar result = new ResultSyncRadar();
    	// Stays empty when the local read fails, so the parse below then yields error 2.
    	JSONObject response = new JSONObject();
    	
    	try {
    		
    		/* synchronization for logged in users */  	    	
    		List<ModelDORadar> radar = null;
    		
    		try {
				// Read in SortOrder and then OID order, so the server receives the OIDs in radar
				// order.
				radar = this.DAORadar.getAllWhere("User_OID = ?", new String[] {String.valueOf(userOID)}, "SortOrder, OID");
			} catch (Exception ex){
				ex.printStackTrace();
			}
    			    		
    		// A failed local read skips the RPC entirely.
    		if (radar != null) {
    			JSONObject params = new JSONObject();
    		    params.put("user_oid", userOID);
    		    params.put("token", token);
    		    params.put("timestamp_change", lastChangeTimestamp);
    		    // The device's current time is sent alongside the caller's last change time.
    		    params.put("timestamp_system", W3Tools.getCurrentTimestamp());
    		    
    		    JSONArray oids_list = new JSONArray();
    	    	for (int i = 0; i < radar.size(); i++){
    	    		// Only symbol OIDs are sent; sort order is implied by their position.
    	    		oids_list.put(radar.get(i).getSymbol_OID());
    	    	}
    			params.put("symbol_oids", oids_list);
    		  
    			//call api
    			JSONRPCClient jsonRPCclient = JSONRPCClient.create(JSONRPC_URI, JSONRPCParams.Versions.VERSION_2);
    			jsonRPCclient.setConnectionTimeout(RPC_CONNECTION_TIMEOUT);
    			jsonRPCclient.setSoTimeout(RPC_SOCKET_TIMEOUT);
    			jsonRPCclient.setDebug(DEBUG);
    			// An exception here is not caught inside and ends in the outer handler with error
    			// 1.
    			response = jsonRPCclient.callJSONObject("syncRadar", params);
    			
    		
    		} //if (radar != null) 

    		try {
			      		        			      		        	
	    		// Read before the status, so a reply without a nick yields error 2 whatever its
	    		// status is.
	    		result.nick = response.getString("nick");		      		    			

	    		// Status 1 is accepted; the radar is rewritten only when "changed" is greater than
	    		// 0.
	    		if (response.getInt("status") == 1) {
	    			
	    			/* recreate radar from data */
	    			if ( response.getInt("changed") > 0 ) {
	    				      				      				      					
	    					ArrayList<Integer> symbols = new ArrayList<Integer>();
	    					
	    					try {
	    						// The server's list replaces the local radar in the given order;
	    						// an empty array clears it.
	    						JSONArray response_symbols = response.getJSONArray("symbols");
	    						if (response_symbols.length() > 0) {
		    						for (int i = 0; i < response_symbols.length(); i++){
				    					symbols.add(response_symbols.getInt(i));
		    						}
	    						}
	    					} catch (Exception ex) {
	    						ex.printStackTrace();
	    						// The local radar is left unchanged and the status is not
	    						// advanced.
	    						result.error = 4;
	    						return result; 
	    					}
	    					
	    					/* delete radar for user and insert again */
	    					this.sortableRadarOIDs(symbols, userOID);
	    					
	    			}

	    		} else if (response.getInt("status") == 2) {    		    			
	    		
	    			// Status 2 returns before the status row is written, so the next call tries
	    			// again.
	    			result.error = 99;
	    		    return result;		    		        		    			    			
    			
	    		} else {
	    			
	    			// Any other status also returns before the refresh status is advanced.
	    			result.error = 3;
	    			return result;
	    		}
    			      		        	
	    		}	catch (Exception e) {     		        			      		        	
	    			// Covers a reply missing nick, status or changed, including the empty object
	    			// left by a failed read.
	    			result.error = 2;
	    			e.printStackTrace();
	    			return result;
	    		}

    		/* set refresh status for radar sync, only after the response was accepted */
    		try {
    			// Reached only after status 1, so the expiry window restarts only for accepted
    			// replies.
    			this.refreshstatusSet(REFRESHSTATUS_KEY_RADARSYNC, W3Tools.getCurrentTimestamp());
    		} catch (Exception ex){
    			ex.printStackTrace();
    		}

	    		
    	} catch (Exception e) {
			e.printStackTrace();
			// The nick may already be set when an error is returned.
			result.error = 1;
			return result;
		}
		    	
		return result;
	}

	
	/**
	 * Outcome of an alerts sync: error code as in the radar sync, and the locally stored alerts
	 * the server reported as triggered.
	 */
	final class ResultSyncAlerts {
		int error = 0;
		List<ModelDOAlert> triggers = null;
	}
	
	/**
	 * Synchronizes alerts with server
	 * and return triggered alerts
	 * @param async
	 * @param _callBack
	 * @param expires_timestamp
	 * @param userOID
	 * @param token
	 * @param lastChangeTimestamp
	 */
	public void syncAlerts(Boolean async, final ModelCallbackAlertsSync _callBack, int expires_timestamp, final int userOID, final String token, final int lastChangeTimestamp){
		
		/* if refresh expires */
		final ModelDORefreshstatus refreshstatus = this.refreshstatusGet(REFRESHSTATUS_KEY_ALERTSSYNC);
		// When not expired the service is not called and the callback gets (0, null).
		if ( this.refreshstatusIsExpires(refreshstatus, expires_timestamp) == true ) {
			W3Tools.log("SYNCALERT: BEGIN");
			if (async == true) {
				
				// Forwards the result unchanged on the main thread.
				final ModelCallbackAlertsSync callback = new ModelCallbackAlertsSync(){
					@Override
					public void callback(int error, List<ModelDOAlert> triggers) {
						_callBack.callback(error, triggers);
					}		    	    	 		
				};
				
				this.syncAlertsAsync(callback, userOID, token, lastChangeTimestamp);
	     	
	        } else {	   	        	        	
	    	  ResultSyncAlerts result = this.syncAlertsSync(userOID, token, lastChangeTimestamp);
	          _callBack.callback(result.error, result.triggers);
	        }

	    } else {	    	
	    	// Skipped sync: error 0 with null triggers.
	    	W3Tools.log("SYNCALERT: NO EXPIRES");
	    	_callBack.callback(0, null);
	    }
		
	}
	
	/**
	 * Moves syncAlertsSync onto a background thread and delivers its result on the main thread.
	 */
	private void syncAlertsAsync(final ModelCallbackAlertsSync _callBack, final int userOID, final String token, final int lastChangeTimestamp){
		AsyncTask<Long, Integer, ResultSyncAlerts> Sync = new AsyncTask<Long, Integer, ResultSyncAlerts>(){

		/**
		 * Async alerts synchronization
		 */
		  @Override
		  protected ResultSyncAlerts doInBackground(Long... str) {
			  
			  // All DB writes of the sync happen on the background thread.
			  return Model.this.syncAlertsSync(userOID, token, lastChangeTimestamp);
		  }

		/**
		 * Progress bar
		 */
		  @Override
		  protected void onProgressUpdate(Integer... progress) {}
		
		/* deliver result to callback */
		@Override
		protected void onPostExecute(ResultSyncAlerts result) {

			try {
				
			  // Callback errors are printed only.
			  _callBack.callback(result.error, result.triggers);    
			      } catch (Exception e) {
			    	  e.printStackTrace();
			      } 
						        
		}

		};

		Sync.execute();	
		
	}
	
	/**
	 * Sends every local alert of the user to the service and, on an accepted reply, rebuilds the
	 * local alert set from the reply and collects the triggered alerts. Error codes match
	 * syncRadarSync: 1, 2, 3, 4 and 99.
	 */
	private ResultSyncAlerts syncAlertsSync(int userOID, String token, int lastChangeTimestamp){
		
		ResultSyncAlerts result = new ResultSyncAlerts();
    	// Stays empty when the local read fails, which then leads to error 2 below.
    	JSONObject response = new JSONObject();
    	
    	try {
    		
    		/* synchronization for logged in users */  	    	
    	    List<ModelDOAlert> alerts = null; 
    			
    	    try {
    			// Ordered by ServiceOID; every alert of the user is sent, whatever its status.
    			alerts = this.DAOAlert.getAllWhere("User_OID = ?", new String[] {String.valueOf(userOID)}, "ServiceOID ASC");    			
    			W3Tools.log("syncRadar ALERT CNT: " + alerts.size());
    		} catch (Exception ex){
    			ex.printStackTrace();
    			W3Tools.log("syncRadar ALERT CNT: NULL");
    		}
    		
    		// A failed local read skips the RPC.
    		if (alerts != null) {
    			JSONObject params = new JSONObject();
    		    params.put("user_oid", userOID);
    		    params.put("token", token);	      
    		    params.put("timestamp_change", lastChangeTimestamp);
    		    params.put("timestamp_system", W3Tools.getCurrentTimestamp());
    		    
    		    // Each alert is sent with both its local OID and its ServiceOID plus its content
    		    // and timestamps.
    		    JSONArray alerts_list = new JSONArray();
    	    	for (int i = 0; i < alerts.size(); i++){
    	    		JSONObject _alert = new JSONObject();
    	    		_alert.put("OID", alerts.get(i).getOID());
    	    		
    	    		_alert.put("ServiceOID", alerts.get(i).getServiceOID());
    	    		
    	    		_alert.put("Symbol_OID", alerts.get(i).getSymbol_OID());
    	    		_alert.put("Type", alerts.get(i).getType());
    	    		_alert.put("Value", alerts.get(i).getValue());
    	    		_alert.put("Comment", alerts.get(i).getComment());
    	    		_alert.put("Status", alerts.get(i).getStatus());
    	    		
    	    		_alert.put("ChangeTimestamp", alerts.get(i).getChangeTimestamp());
    	    		_alert.put("TriggeredTimestamp", alerts.get(i).getTriggeredTimestamp());
    	    		    	    		
    	    		alerts_list.put(_alert);
    	    	}
    			params.put("alerts", alerts_list);
    		  
    			//call api
    			JSONRPCClient jsonRPCclient = JSONRPCClient.create(JSONRPC_URI, JSONRPCParams.Versions.VERSION_2);
    			jsonRPCclient.setConnectionTimeout(RPC_CONNECTION_TIMEOUT);
    			jsonRPCclient.setSoTimeout(RPC_SOCKET_TIMEOUT);
    			jsonRPCclient.setDebug(DEBUG);
    			// An exception from the call is caught by the outer handler and gives error 1.
    			response = jsonRPCclient.callJSONObject("syncAlerts", params);
    			
    		
    		} //if (alerts != null) 

    		try {
			      		        			      		        	

	    		// Only status 1 leads to local changes.
	    		if (response.getInt("status") == 1) {
	    			
	    			// Filled after any replacement below, so it reflects the rows as just written.
	    			List<ModelDOAlert> triggers = new ArrayList<ModelDOAlert>();
	    			
	    			try {  			    					
	    				
	    				// All alert writes of this reply share one transaction; endTransaction in
	    				// the finally block commits only if setTransactionSuccessful ran.
	    				ModelDAOAlert.database.beginTransaction();
	    													
	    				JSONArray response_alerts = response.getJSONArray("alerts");
	    				// Both arrays must be present even when nothing changed; either missing
	    				// gives error 4.
	    				JSONArray response_triggers = response.getJSONArray("triggers");
	    				
	    				/* if changed replace all */
	    				if ( response.getInt("changed") > 0 ) {
	    					 
	    					/* add or update new alerts */
	    					if (response_alerts.length() > 0) {	    						
	    						for (int i = 0; i < response_alerts.length(); i++){	      
	    														
	    							JSONObject _jsonAlert = response_alerts.getJSONObject(i);
	    							// The reply's OID is matched against the local ServiceOID;
	    							// getAlertByServiceOID returns null for zero or several
	    							// matches, and a new alert is then built.
	    							ModelDOAlert _alert = getAlertByServiceOID(_jsonAlert.getLong("OID"));
	    							
	    							// The new alert takes the service OID below, so the replace
	    							// adds it as a new row.
	    							if (_alert == null)
	    								_alert = new ModelDOAlert();
	    							
	    							_alert.setServiceOID(_jsonAlert.getLong("OID"));
	    							_alert.setUser_OID(_jsonAlert.getLong("User_OID"));
	    							
	    							_alert.setSymbol_OID(_jsonAlert.getLong("Symbol_OID"));
	    							_alert.setType(_jsonAlert.getString("Type"));
	    							_alert.setValue((float) _jsonAlert.getDouble("Value"));
	    							_alert.setComment(_jsonAlert.getString("Comment"));
	    							_alert.setStatus(_jsonAlert.getString("Status"));
	    							
	    							_alert.setChangeTimestamp(_jsonAlert.getInt("ChangeTimestamp"));
	    							_alert.setTriggeredTimestamp(_jsonAlert.getInt("TriggeredTimestamp"));
	    							
	    							// Marks rows written in this pass, so the delete below keeps
	    							// them.
	    							_alert.setSynchronized(1);
	    							
    			  					/* insert or replace alert */
	    							this.DAOAlert.replace(_alert);
    							}	
	    					}	    					
	    							    						    					
	    					/* delete local alerts not returned by service */
    						DAOAlert.deleteWhere("User_OID = ? AND Synchronized = 0", new String[] {String.valueOf(userOID)});
    						
    						/* reset synchronization flag of all user alerts */
    						ContentValues set = new ContentValues();
    						// After the delete only rows written in this pass remain, and the flag
    						// goes back to 0 so the next sync starts from a clean mark.
    						set.put( "Synchronized", 0 );
    						// Example: local alerts with ServiceOIDs 4 and 8 and a reply holding
    						// only 4 leave just alert 4, flag reset to 0.
    						DAOAlert.updateWhere(set, "User_OID = ?", new String[] {String.valueOf(userOID)});
    						//todo sprawdzić synchronize
	    					ModelDAOAlert.database.setTransactionSuccessful();
	    					    					
	    				}	    				
	    				
	    				/* get triggers for return */	    				
	    				if (response_triggers.length() > 0) {
	    					// Triggers are ServiceOIDs; each is looked up in the local table after
	    					// the rebuild above.
	    					for (int i = 0; i < response_triggers.length(); i++){		
	    						ModelDOAlert _alert = getAlertByServiceOID(response_triggers.getLong(i));
	    						// Only alerts found locally and non-empty are returned; unknown
	    						// ids are left out.
	    						if (_alert != null && _alert.isNotEmpty())
	    							triggers.add(_alert);
	    					}
	    				}
	    				
	    				// Set only on this path, so every error return leaves triggers null.
	    				result.triggers = triggers;
	    				
	    			} catch (Exception ex) {
	    				ex.printStackTrace();
	    				// Without setTransactionSuccessful, endTransaction rolls back every change
	    				// of this reply.
	    				result.error = 4;
	    				return result; 
	    			}	finally {
		    			// Always ends the transaction opened above; with changed 0 nothing was
		    			// written, so nothing is lost.
		    			ModelDAOAlert.database.endTransaction();	    				
	    			}			    							    					
    			
	    		} else if (response.getInt("status") == 2) {    		    			
	    		
	    			// Status 2 returns before the refresh status is advanced.
	    			result.error = 99;
	    		    return result;		    		        		    			    			
    			
	    		} else {
	    			
	    			// Unknown status: no local changes, status not advanced.
	    			result.error = 3;
	    			return result;
	    		}
    			      		        	
	    		}	catch (Exception e) {     		        			      		        	
	    			// Covers a reply without a status, including the empty object left when the
	    			// local read failed.
	    			result.error = 2;
	    			e.printStackTrace();
	    			return result;
	    		}

    		/* set refresh status for alerts sync, only after the response was accepted */
    		try {
    			// Reached only after an accepted reply, restarting the alerts expiry window.
    			this.refreshstatusSet(REFRESHSTATUS_KEY_ALERTSSYNC, W3Tools.getCurrentTimestamp());
    		} catch (Exception ex){
    			ex.printStackTrace();
    		}

	    		
    	} catch (Exception e) {
			e.printStackTrace();
			// Triggers stay null on this path.
			result.error = 1;
			return result;
		}
		    	
		return result;
	}
	
	/**
	 * Get symbols (except funds) for search suggestions,
	 * sorted by popularity
	 * @param context
	 * @param query
	 * @return
	 */
	public static List<ModelDOSymbol> getSuggestionForSearch(Context context, String query) {
		// Static, so it builds its own DAO from the context instead of using a Model instance.
		ModelDAOSymbol DAOSymbol = new ModelDAOSymbol(context);
		List<ModelDOSymbol> result;
		
		try {
			// The query is wrapped in % and bound, so it matches anywhere in DisplayName and any %
			// or _ it holds act as wildcards; an empty query matches every non-FUNDS symbol.
			result = DAOSymbol.getAllWhere("Source <> 'FUNDS' AND DisplayName LIKE ?", new String[] {"%" + query + "%"}, "Popularity DESC");
		} catch (Exception ex) {
			ex.printStackTrace();
			// Errors yield an empty list, never null.
			result = new ArrayList<ModelDOSymbol>();
		}
		
	    return result; 

	}
	
	/**
	 * Get symbols by search query
	 * @param context
	 * @param query
	 * @return symbols sorted by display name
	 */
	public List<ModelDOSymbol> getSymbolsSearch(Context context, String query) {
		
		// Matches anywhere in DisplayName and sorts by DisplayName, including FUNDS symbols.
		List<ModelDOSymbol> result;
		
		try {
			// Uses the instance DAO with a bound LIKE pattern; an empty query returns every
			// symbol.
			result = DAOSymbol.getAllWhere("DisplayName LIKE ?", new String[] {"%" + query + "%"}, "DisplayName");
	
	    }	catch (Exception e) {	      
	    	e.printStackTrace();
	    	// Errors yield an empty list.
	    	result = new ArrayList<ModelDOSymbol>();   
	    }
			
		 return  result;
	}
	
	/**
	 * Get symbols objects from radar for user
	 * @param userOID
	 * @return
	 */
	public List<ModelDOSymbol> getRadarItems(int userOID){
		
		// Null on error, empty list for an empty radar, so callers can tell the two apart.
		List<ModelDOSymbol> result;
		try {
			W3Tools.log("getRadarItems !!!!");
			// Same ordering as the radar table's own sort: SortOrder, then OID.
			List<ModelDORadar> radar = this.DAORadar.getAllWhere("User_OID = ?", new String[] {String.valueOf(userOID)}, "SortOrder, OID");
			
			/* get from symbols if exists at least one */
			if (radar.size() > 0) {
				
				/* get sorted symbols */
				String where = "OID IN(";
				// Builds a CASE that maps each symbol OID to its radar position, because an IN
				// clause alone returns rows in no set order.
				String order = "CASE OID ";
				for (int i = 0; i < radar.size(); i++) {							
					where += radar.get(i).getSymbol_OID();
					if (i < radar.size()-1)
						where += ", ";
					// Example: radar OIDs 12 and 5 give "OID IN(12, 5)" and "CASE OID  WHEN 12
					// THEN 0 WHEN 5 THEN 1 END", so symbol 12 comes first.
					order += " WHEN " + radar.get(i).getSymbol_OID() + " THEN " + i;
				}					
				where += ")";
				order += " END";
										
				// The OIDs are inlined as numbers, so no bound arguments are needed; radar entries
				// with no matching symbol row are left out.
				result = this.DAOSymbol.getAllWhere(where, new String[] {}, order);
				
			} else {
				result = new ArrayList<ModelDOSymbol>();	
			}
			
		} catch (Exception ex){
			ex.printStackTrace();
			// A null result signals that the radar or symbol read failed.
			result = null;
		}
		
		
		return result;
		
	}
	
	/**
	 * Get users alerts with a symbol, except removed ones
	 * Sorted by ServiceOID
	 */
	public List<ModelDOAlert> getAlerts(int userOID){

		List<ModelDOAlert> alerts;
		
	    try {
	    	// Leaves out alerts with Symbol_OID 0 or below and those with status RM, and sorts by
	    	// ServiceOID.
	    	alerts = this.DAOAlert.getAllWhere("User_OID = ? AND Symbol_OID > 0 AND Status <> 'RM'", new String[] {String.valueOf(userOID)}, "ServiceOID");
	    	W3Tools.log("getAlerts CNT: " + alerts.size());
		} catch (Exception ex){
			ex.printStackTrace();
			// Null on error; an empty list means the user has no matching alerts.
			alerts = null;
			W3Tools.log("getAlerts CNT: NULL");
		}
		    		
		return alerts;
	}
	
	/**
	 * Update alert
	 */
	public void updateAlert(ModelDOAlert alert) {
		/* actual system timestamp */
		alert.setChangeTimestamp(W3Tools.getCurrentTimestamp());
		
		// The change timestamp is set to the current device time before the update, so the next
		// alerts sync sends it as the latest change; errors are logged only.
		try {
			this.DAOAlert.update(alert);
		} catch (Exception ex) {
			W3Tools.log("getAlerts CNT: NULL");
		}
	}
	
	/**
	 * Gets alert for ServiceOID
	 */
	public ModelDOAlert getAlertByServiceOID(long OID) {		
		// Overwritten below in every case.
		ModelDOAlert alert = new ModelDOAlert();
		List<ModelDOAlert> _alerts;
		
		// Not wrapped in a try; a DAO exception propagates to the caller, which in syncAlertsSync
		// leads to error 4.
		_alerts = this.DAOAlert.getAllWhere("ServiceOID = ?", new String[] {String.valueOf(OID)}, "");
		
		// Only a unique match is returned; zero or several matches give null.
		if (_alerts.size() == 1)
			alert = _alerts.get(0);
		else
			alert = null;
		
		return alert;
	}
	
	/* methods communication with jsonrpc server*/
	
	/**
	 * 
	 * @param _callBack
	 * @param email
	 * @param password
	 */
	public void login(final ModelCallbackLogin _callBack, final String email, final String password){
		
		// Sends credentials to the service and hands the raw reply to the callback on the main
		// thread.
		AsyncTask<Long, Integer, JSONObject> Sync = new AsyncTask<Long, Integer, JSONObject>(){
			
			// 1 when the RPC throws; onPostExecute turns that into a status of -1 in the reply.
			int error = 0;
			
			@Override
			protected JSONObject doInBackground(Long... str) {
								  
				  /* RPC - call API */
				  //prepare parameters
			      JSONObject response = new JSONObject();
			      
			      try {
			        JSONObject params = new JSONObject();
			        params.put("email", email);
			        params.put("password", password);
			        
			        //call api		        
			        JSONRPCClient jsonRPCclient = JSONRPCClient.create(JSONRPC_URI, JSONRPCParams.Versions.VERSION_2);
			        // No timeouts are set for login, so the client's defaults apply.
			        jsonRPCclient.setDebug(DEBUG);
			        
			        // The reply is not parsed here; the callback reads its fields.
			        response = jsonRPCclient.callJSONObject("login", params);
			        
			      } catch (Exception e) {	      
			        e.printStackTrace(); 
			        error = 1;	       
			      }
			    
				  return response;
			  }

			/**
			 * Progress bar
			 */
			  @Override
			  protected void onProgressUpdate(Integer... progress) {

			  }
			
			/* deliver result to callback */
			@Override
			protected void onPostExecute(JSONObject response) {
				
				
				// On a failed call the empty response gets status -1, so the callback can check
				// status alone.
				if (error != 0)
					try {
						response.put("status", -1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				// Called in both cases, with the reply or the object holding only status -1; an
				// exception from the callback is not caught here.
				_callBack.callback(response);	        
			}

		};

		Sync.execute();	
	}
	
	/**
	 * 
	 * @param facebook user data 
	 * 
	 */
	public void loginFacebook(final ModelCallbackLogin _callBack, final String id, final String email, final String name, final String link, final String token){
		
		// Same flow as login, with the user's external account fields instead of email and
		// password.
		AsyncTask<Long, Integer, JSONObject> Sync = new AsyncTask<Long, Integer, JSONObject>(){
			
			int error = 0;
			
			@Override
			protected JSONObject doInBackground(Long... str) {
								  
				  /* RPC - call API */
				  //prepare parameters
			      JSONObject response = new JSONObject();
			      
			      try {
			        JSONObject params = new JSONObject();
			        // All five values are sent as given; none is checked here.
			        params.put("id", id);
			        params.put("email", email);
			        params.put("name", name);
			        params.put("link", link);
			        params.put("token", token);
			        
			        //call api
			        JSONRPCClient jsonRPCclient = JSONRPCClient.create(JSONRPC_URI, JSONRPCParams.Versions.VERSION_2);
			        jsonRPCclient.setDebug(DEBUG);
			        
			        // No timeouts are set here either, so the client's defaults apply.
			        response = jsonRPCclient.callJSONObject("loginFacebook", params);
			        
			      } catch (Exception e) {	      
			    	error = 1;
			        e.printStackTrace(); 	       
			      }
			    
				  return response;
			  }

			/**
			 * Progress bar
			 */
			  @Override
			  protected void onProgressUpdate(Integer... progress) {

			  }
			
			/* deliver result to callback */
			@Override
			protected void onPostExecute(JSONObject response) {
				
				
				// A failed call gives the callback an object holding only status -1.
				if (error != 0)
					try {
						response.put("status", -1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				_callBack.callback(response);	        
			}

		};

		Sync.execute();	
	}
	
	/**
	 * Fetches the user's wallets and reduces the reply to an error code, nick and wallet array.
	 */
	public void getWallets(final ModelCallbackGetWallets _callBack, final int userOID, final String token) {
		
		AsyncTask<Long, Integer, JSONObject> Sync = new AsyncTask<Long, Integer, JSONObject>(){
			
			// 1 for a failed call, then overwritten by the parse in onPostExecute: 2 when nick or
			// status is missing, 3 for an unknown status, 99 for status 2.
			int error = 0;
			String nick = "";
			// Starts empty, so the callback gets an empty array whenever status is not 1.
			JSONArray wallets = new JSONArray();
			
			@Override
			protected JSONObject doInBackground(Long... str) {
								  
				  /* RPC - call API */
				  //prepare parameters
			      JSONObject response = new JSONObject();
			      
			      try {
			        JSONObject params = new JSONObject();
			        params.put("user_oid", userOID);
			        params.put("token", token);
			        
			        //call api		        
			        JSONRPCClient jsonRPCclient = JSONRPCClient.create(JSONRPC_URI, JSONRPCParams.Versions.VERSION_2);
			        jsonRPCclient.setConnectionTimeout(RPC_CONNECTION_TIMEOUT);
			        jsonRPCclient.setSoTimeout(RPC_SOCKET_TIMEOUT);
			        jsonRPCclient.setDebug(DEBUG);
			        
			        response = jsonRPCclient.callJSONObject("getWallets", params);
			        
			      } catch (Exception e) {	      
			        e.printStackTrace(); 
			        error = 1;	       
			      }
			    
				  return response;
			  }

			/**
			 * Progress bar
			 */
			  @Override
			  protected void onProgressUpdate(Integer... progress) {

			  }
			
			/* deliver result to callback */
			@Override
			protected void onPostExecute(JSONObject response) {
		        
				// After a failed call the empty response makes getString throw, so the callback
				// sees error 2 rather than 1.
				try {
		      		        			    		        	    		
		    		// todo biorę nick od razu z JSONa?
		    		nick = response.getString("nick");
		    		
		    		// Only status 1 fills the wallet array.
		    		if (response.getInt("status") == 1) {
		    			
		    			wallets = response.getJSONArray("wallets");
		    					
		    		} else if (response.getInt("status") == 2) {
		    			    			
		    			// Status 2 is reported as 99, as in the radar and alerts syncs.
		    			error = 99;		    			        		    			    			

		    			
		    		} else {
		    			
		    			error = 3;
		    		}
		    			      		        	
	        	} catch (Exception e) {        		        			      		        	
	    			// The nick stays "" when it could not be read.
	    			error = 2;
	    			e.printStackTrace();
	    		}
				
				try {
					// Runs on the main thread; exceptions from the callback are printed only.
					_callBack.callback(error, nick, wallets);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		Sync.execute();	
	}
	
	/**
	 * Same flow as getWallets for one wallet chosen by oid, returning a JSONObject instead of an
	 * array.
	 */
	public void getWallet(final ModelCallbackGetWallet _callBack, final int userOID, final String token, final int oid) {
		
		AsyncTask<Long, Integer, JSONObject> Sync = new AsyncTask<Long, Integer, JSONObject>(){
			
			int error = 0;
			String nick = "";
			JSONObject wallet = new JSONObject();
			
			@Override
			protected JSONObject doInBackground(Long... str) {
								  
				  /* RPC - call API */
				  //prepare parameters
			      JSONObject response = new JSONObject();
			      
			      try {
			        JSONObject params = new JSONObject();
			        params.put("user_oid", userOID);
			        params.put("token", token);
			        // The wallet oid is sent together with the user's credentials.
			        params.put("oid", oid);
			        
			        //call api		        
			        JSONRPCClient jsonRPCclient = JSONRPCClient.create(JSONRPC_URI, JSONRPCParams.Versions.VERSION_2);
			        jsonRPCclient.setConnectionTimeout(RPC_CONNECTION_TIMEOUT);
			        jsonRPCclient.setSoTimeout(RPC_SOCKET_TIMEOUT);
			        jsonRPCclient.setDebug(DEBUG);
			        
			        response = jsonRPCclient.callJSONObject("getWallet", params);
			        
			      } catch (Exception e) {	      
			        e.printStackTrace(); 
			        error = 1;	       
			      }
			    
				  return response;
			  }

			/**
			 * Progress bar
			 */
			  @Override
			  protected void onProgressUpdate(Integer... progress) {

			  }
			
			/* deliver result to callback */
			@Override
			protected void onPostExecute(JSONObject response) {
		        
				try {
		      		        			    		        	    		
		    		// todo biorę nick od razu z JSONa?
		    		nick = response.getString("nick");
		    		
		    		if (response.getInt("status") == 1) {
		    			
		    			// Only status 1 replaces the empty default wallet.
		    			wallet = response.getJSONObject("wallet");
		    					
		    		} else if (response.getInt("status") == 2) {
		    			    			
		    			error = 99;		    			        		    			    			

		    			
		    		} else {
		    			
		    			error = 3;
		    		}
		    			      		        	
	        	} catch (Exception e) {        		        			      		        	
	    			error = 2;
	    			e.printStackTrace();
	    		}
				
				try {
					_callBack.callback(error, nick, wallet);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		Sync.execute();	
	}
	
	/**
	 * Fetches recommendations for a symbol and passes the "data" array to the callback with an
	 * error code.
	 */
	public void getSymbolRecommendations(final ModelCallbackSymbolRecommendations _callBack, final int symbolOID) {
		
		AsyncTask<Long, Integer, JSONObject> Sync = new AsyncTask<Long, Integer, JSONObject>(){
			
			int error = 0;
			JSONArray recommendations = new JSONArray();
			
			@Override
			protected JSONObject doInBackground(Long... str) {
								  
				  /* RPC - get content from API for symbol */
				  //prepare parameters
			      JSONObject response = new JSONObject();
			      
			      try {
			        JSONObject params = new JSONObject();
			        params.put("symbol_oid", symbolOID);
			        
			        //call api		        
			        JSONRPCClient jsonRPCclient = JSONRPCClient.create(JSONRPC_URI, JSONRPCParams.Versions.VERSION_2);
			        jsonRPCclient.setConnectionTimeout(RPC_CONNECTION_TIMEOUT);
			        jsonRPCclient.setSoTimeout(RPC_SOCKET_TIMEOUT);
			        jsonRPCclient.setDebug(DEBUG);
			        response = jsonRPCclient.callJSONObject("getSymbolRecommendations", params);
			        
			      } catch (Exception e) {	      
			        e.printStackTrace(); 
			        error = 1;	       
			      }
			    
				  return response;
			  }

			/**
			 * Progress bar
			 */
			  @Override
			  protected void onProgressUpdate(Integer... progress) {

			  }
			
			/* deliver result to callback */
			@Override
			protected void onPostExecute(JSONObject response) {
		        
				try {
						// A reply without a "data" array, including the empty object left by a
						// failed call, gives error 2 and an empty array.
						recommendations = response.getJSONArray("data");
					} catch (Exception e) {  
		    			// Overwrites any 1 set by a failed call, since the empty reply fails this
		    			// read too.
		    			error = 2;		    			        		    			
		    			e.printStackTrace();
		    		}
				
				try {
					_callBack.callback(error, recommendations);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		Sync.execute();	
	}
	
	/**
	 * Same pattern as getSymbolRecommendations, for the symbol's historical data.
	 */
	public void getSymbolHistoricalData(final ModelCallbackSymbolHistoricalData _callBack, final int symbolOID) {
		
		AsyncTask<Long, Integer, JSONObject> Sync = new AsyncTask<Long, Integer, JSONObject>(){
			
			int error = 0;
			JSONArray historicalData = new JSONArray();
			
			@Override
			protected JSONObject doInBackground(Long... str) {
								  
				  /* RPC - get content from API for symbol */
				  //prepare parameters
			      JSONObject response = new JSONObject();
			      
			      try {
			        JSONObject params = new JSONObject();
			        params.put("symbol_oid", symbolOID);
			        
			        //call api		        
			        JSONRPCClient jsonRPCclient = JSONRPCClient.create(JSONRPC_URI, JSONRPCParams.Versions.VERSION_2);
			        jsonRPCclient.setConnectionTimeout(RPC_CONNECTION_TIMEOUT);
			        jsonRPCclient.setSoTimeout(RPC_SOCKET_TIMEOUT);
			        jsonRPCclient.setDebug(DEBUG);
			        response = jsonRPCclient.callJSONObject("getSymbolHistoricalData", params);
			        
			      } catch (Exception e) {	      
			        e.printStackTrace(); 
			        error = 1;	       
			      }
			    
				  return response;
			  }

			/**
			 * Progress bar
			 */
			  @Override
			  protected void onProgressUpdate(Integer... progress) {

			  }
			
			/* deliver result to callback */
			@Override
			protected void onPostExecute(JSONObject response) {
		        
				try {
						// Missing "data" gives error 2 and an empty array.
						historicalData = response.getJSONArray("data");
					} catch (Exception e) {  
		    			error = 2;		    			        		    			
		    			e.printStackTrace();
		    		}
				
				try {
					_callBack.callback(error, historicalData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		Sync.execute();	
	}
	
	
	/**
	 * Same pattern, returning the symbol's news array.
	 */
	public void getSymbolNews(final ModelCallbackSymbolNews _callBack, final int symbolOID) {
		
		AsyncTask<Long, Integer, JSONObject> Sync = new AsyncTask<Long, Integer, JSONObject>(){
			
			int error = 0;
			JSONArray news = new JSONArray();
			
			@Override
			protected JSONObject doInBackground(Long... str) {
								  
				  /* RPC - get content from API for symbol */
				  //prepare parameters
			      JSONObject response = new JSONObject();
			      
			      try {
			        JSONObject params = new JSONObject();
			        params.put("symbol_oid", symbolOID);
			        
			        //call api		        
			        JSONRPCClient jsonRPCclient = JSONRPCClient.create(JSONRPC_URI, JSONRPCParams.Versions.VERSION_2);
			        jsonRPCclient.setConnectionTimeout(RPC_CONNECTION_TIMEOUT);
			        jsonRPCclient.setSoTimeout(RPC_SOCKET_TIMEOUT);
			        jsonRPCclient.setDebug(DEBUG);
			        response = jsonRPCclient.callJSONObject("getSymbolNews", params);
			        
			      } catch (Exception e) {	      
			        e.printStackTrace(); 
			        error = 1;	       
			      }
			    
				  return response;
			  }

			/**
			 * Progress bar
			 */
			  @Override
			  protected void onProgressUpdate(Integer... progress) {

			  }
			
			/* deliver result to callback */
			@Override
			protected void onPostExecute(JSONObject response) {
		        
				try {
					// Missing "data" gives error 2 and an empty array.
					news = response.getJSONArray("data");
					} catch (Exception e) {  
		    			error = 2;		    			        		    			
		    			e.printStackTrace();
		    		}
				
				try {
					_callBack.callback(error, news);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		Sync.execute();	
	}
	
	/**
	 * Same pattern, but "data" is read as a JSONObject.
	 */
	public void getSymbolQuotesChange(final ModelCallbackSymbolQuotesChange _callBack, final int symbolOID) {
		
		AsyncTask<Long, Integer, JSONObject> Sync = new AsyncTask<Long, Integer, JSONObject>(){
			
			int error = 0;
			JSONObject quotesChange = new JSONObject();
			
			@Override
			protected JSONObject doInBackground(Long... str) {
								  
				  /* RPC - get content from API for symbol */
				  //prepare parameters
			      JSONObject response = new JSONObject();
			      
			      try {
			        JSONObject params = new JSONObject();
			        params.put("symbol_oid", symbolOID);
			        
			        //call api		        
			        JSONRPCClient jsonRPCclient = JSONRPCClient.create(JSONRPC_URI, JSONRPCParams.Versions.VERSION_2);
			        jsonRPCclient.setConnectionTimeout(RPC_CONNECTION_TIMEOUT);
			        jsonRPCclient.setSoTimeout(RPC_SOCKET_TIMEOUT);
			        jsonRPCclient.setDebug(DEBUG);
			        response = jsonRPCclient.callJSONObject("getSymbolQuotesChange", params);
			        
			      } catch (Exception e) {	      
			        e.printStackTrace(); 
			        error = 1;	       
			      }
			    
				  return response;
			  }

			/**
			 * Progress bar
			 */
			  @Override
			  protected void onProgressUpdate(Integer... progress) {

			  }
			
			/* deliver result to callback */
			@Override
			protected void onPostExecute(JSONObject response) {
		        
				try {
					// Missing or non-object "data" gives error 2 and an empty object.
					quotesChange = response.getJSONObject("data");
					} catch (Exception e) {  
		    			error = 2;		    			        		    			
		    			e.printStackTrace();
		    		}
				
				try {
					_callBack.callback(error, quotesChange);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		Sync.execute();	
	}
	

	/**
	 * Same pattern, returning the symbol's indicators as a JSONObject.
	 */
	public void getSymbolIndicators(final ModelCallbackSymbolIndicators _callBack, final int symbolOID) {
		
		AsyncTask<Long, Integer, JSONObject> Sync = new AsyncTask<Long, Integer, JSONObject>(){
			
			int error = 0;
			JSONObject indicators = new JSONObject();
			
			@Override
			protected JSONObject doInBackground(Long... str) {
								  
				  /* RPC - get content from API for symbol */
				  //prepare parameters
			      JSONObject response = new JSONObject();
			      
			      try {
			        JSONObject params = new JSONObject();
			        params.put("symbol_oid", symbolOID);
			        
			        //call api		        
			        JSONRPCClient jsonRPCclient = JSONRPCClient.create(JSONRPC_URI, JSONRPCParams.Versions.VERSION_2);
			        jsonRPCclient.setConnectionTimeout(RPC_CONNECTION_TIMEOUT);
			        jsonRPCclient.setSoTimeout(RPC_SOCKET_TIMEOUT);
			        jsonRPCclient.setDebug(DEBUG);
			        response = jsonRPCclient.callJSONObject("getSymbolIndicators", params);
			        
			      } catch (Exception e) {	      
			        e.printStackTrace(); 
			        error = 1;	       
			      }
			    
				  return response;
			  }

			/**
			 * Progress bar
			 */
			  @Override
			  protected void onProgressUpdate(Integer... progress) {

			  }
			
			/* deliver result to callback */
			@Override
			protected void onPostExecute(JSONObject response) {
		        
				try {
					// Missing "data" gives error 2 and an empty object.
					indicators = response.getJSONObject("data");
					} catch (Exception e) {  
		    			error = 2;		    			        		    			
		    			e.printStackTrace();
		    		}
				
				try {
					_callBack.callback(error, indicators);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		Sync.execute();	
	}
	
	/**
	 * Same pattern, returning the financial report object.
	 */
	public void getSymbolFinreport(final ModelCallbackSymbolFinreport _callBack, final int symbolOID) {
		
		AsyncTask<Long, Integer, JSONObject> Sync = new AsyncTask<Long, Integer, JSONObject>(){
			
			int error = 0;
			JSONObject finreport = new JSONObject();
			
			@Override
			protected JSONObject doInBackground(Long... str) {
								  
				  /* RPC - get content from API for symbol */
				  //prepare parameters
			      JSONObject response = new JSONObject();
			      
			      try {
			        JSONObject params = new JSONObject();
			        params.put("symbol_oid", symbolOID);
			        
			        //call api		        
			        JSONRPCClient jsonRPCclient = JSONRPCClient.create(JSONRPC_URI, JSONRPCParams.Versions.VERSION_2);
			        jsonRPCclient.setConnectionTimeout(RPC_CONNECTION_TIMEOUT);
			        jsonRPCclient.setSoTimeout(RPC_SOCKET_TIMEOUT);
			        jsonRPCclient.setDebug(DEBUG);
			        response = jsonRPCclient.callJSONObject("getSymbolFinreport", params);
			        
			      } catch (Exception e) {	      
			        e.printStackTrace(); 
			        error = 1;	       
			      }
			    
				  return response;
			  }

			/**
			 * Progress bar
			 */
			  @Override
			  protected void onProgressUpdate(Integer... progress) {

			  }
			
			/* deliver result to callback */
			@Override
			protected void onPostExecute(JSONObject response) {
		        
				try {
					// Missing "data" gives error 2 and an empty object.
					finreport = response.getJSONObject("data");
					} catch (Exception e) {  
		    			error = 2;		    			        		    			
		    			e.printStackTrace();
		    		}
				
				try {
					_callBack.callback(error, finreport);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		Sync.execute();	
	}
	
	/**
	 * Same pattern, returning the financial ratios object.
	 */
	public void getSymbolFinratios(final ModelCallbackSymbolFinratios _callBack, final int symbolOID) {
		
		AsyncTask<Long, Integer, JSONObject> Sync = new AsyncTask<Long, Integer, JSONObject>(){
			
			int error = 0;
			JSONObject finratios = new JSONObject();
			
			@Override
			protected JSONObject doInBackground(Long... str) {
								  
				  /* RPC - get content from API for symbol */
				  //prepare parameters
			      JSONObject response = new JSONObject();
			      
			      try {
			        JSONObject params = new JSONObject();
			        params.put("symbol_oid", symbolOID);
			        
			        //call api		        
			        JSONRPCClient jsonRPCclient = JSONRPCClient.create(JSONRPC_URI, JSONRPCParams.Versions.VERSION_2);
			        jsonRPCclient.setConnectionTimeout(RPC_CONNECTION_TIMEOUT);
			        jsonRPCclient.setSoTimeout(RPC_SOCKET_TIMEOUT);
			        jsonRPCclient.setDebug(DEBUG);
			        response = jsonRPCclient.callJSONObject("getSymbolFinratios", params);
			        
			      } catch (Exception e) {	      
			        e.printStackTrace(); 
			        error = 1;	       
			      }
			    
				  return response;
			  }

			/**
			 * Progress bar
			 */
			  @Override
			  protected void onProgressUpdate(Integer... progress) {

			  }
			
			/* deliver result to callback */
			@Override
			protected void onPostExecute(JSONObject response) {
		        
				try {
					// Missing "data" gives error 2 and an empty object.
					finratios = response.getJSONObject("data");
					} catch (Exception e) {  
		    			error = 2;		    			        		    			
		    			e.printStackTrace();
		    		}
				
				try {
					_callBack.callback(error, finratios);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		Sync.execute();	
	}
	
}//class Model
