/*
 * Shows the app's own log output: readLog runs logcat once and collects its lines, and onCreate
 * passes them to a LogEntryAdapter that fills the list.
 */
package com.melletro.videokit;

import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.melletro.dialogs.AndroVidLog;
import com.snod.otxw.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Debug screen listing the app's log lines, colored by level.
 */
public class LogActivity extends SherlockActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.log_activity);
	    
    	ListView listView = (ListView) findViewById(R.id.log_list);
    	listView.setAdapter(new LogEntryAdapter(this, this, readLog()));
	}
	
	/**
	 * Lines of the log in the brief format ("D/AndroVid( 123): ..."), for the tag the app logs
	 * with. Empty when the log cannot be read.
	 */
	private static List<String> readLog() {
		List<String> lines = new ArrayList<String>();
		try {
			// -d dumps the current buffer and exits, so readLine reaches end of stream and the
			// loop stops; AndroVid:V together with *:S keeps every level of that tag and silences
			// all other tags.
			Process process = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-v", "brief", "AndroVid:V", "*:S" });
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null)
				lines.add(line);
			reader.close();
		} catch (Throwable t) {
			// On any failure the lines read before it are still returned.
			AndroVidLog.error("LogActivity.readLog: " + t.toString());
		}
		return lines;
	}
}
