/*
 * Confirmation activity for deleting items. It shows the prompt from the intent extra
 * "description" and keeps the int array extra "items" as itemIds. The delete and cancel buttons
 * each get their own click listener class, and each of those classes is given this activity.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.snod.otxw.R;

public class DeleteItems extends Activity {
	private TextView promptText;
	private Button deleteButton;

	/**
	 * Item ids taken from the launching intent's "items" extra. The value is null if the intent
	 * has no such extra.
	 */
	int[] itemIds;

	private View.OnClickListener deleteClickListener = new DeleteConfirmClickListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirm_delete);
		// The window takes the full width but only the height of its content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		promptText = (TextView) findViewById(R.id.prompt);
		deleteButton = (Button) findViewById(R.id.delete);
		deleteButton.setOnClickListener(deleteClickListener);
		((Button) findViewById(R.id.cancel))
				.setOnClickListener(new DeleteCancelClickListener(this));

		// The launching intent must carry extras, because both values are read from the extras
		// bundle.
		Bundle extras = getIntent().getExtras();
		String prompt = extras.getString("description");
		itemIds = extras.getIntArray("items");

		promptText.setText(prompt);
	}

}
