/*
 * Shows a dialog that adds or edits one note of the kind chosen by the public type field: 0 edits
 * plain text, 1 a drawing on a DrawNote, 2 a camera photo and 3 a sound recording. The caller sets
 * type, and optionally noteID and mDrasavikFragment, before the dialog is created. onCreateDialog
 * inflates the matching layout and loads the stored note when noteID is set. It also wires save
 * and delete, which write through NoteHandler and then notify the hosting NoteActivity or the
 * attached DrasavikFragment. Photos and recordings come back from external activities in
 * onActivityResult, while playback shares player, stateRecord, timeLine and a Handler that
 * onDestroy clears.
 */
package fragment;

import activity.NoteActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import database.NoteHandler;

import entity.Note;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import others.ColorPickerDialog;
import others.DrawNote;
import others.MyFunc;

import drasavik.DrasavikFragment;

public class NoteDialogFragment extends DialogFragment {
	private Context context;
	private NoteHandler mNoteHandler;
	/**
	 * Seconds since the epoch, taken once per dialog creation; a new note uses it as its ItemID
	 * and as the base name of its files, so 1700000000 gives ItemID "1700000000", image
	 * "1700000000.jpg" or recording "1700000000.3gp".
	 */
	private long longNow;
	public String noteID;
	public DrasavikFragment mDrasavikFragment;

	/**
	 * Selects both the layout and how content is read and written; it must be set before the
	 * dialog is created.
	 */
	public int type;

	private int stateRecord = 0;// notset: 0 / recorded: 2 / play: 3
	final public static int REQUEST_TAKE_PHOTO = 1;
	final public static int REQUEST_RECORD_SOUND = 2;

	private View rootView;
	public MediaPlayer player;
	@SuppressWarnings("deprecation")
	public String record_file;
	private ImageButton btnRecord;
	private SeekBar timeLine;
	private ImageView btSave;
	private ImageView imagePreview;

	/**
	 * A new MediaPlayer is made on every play, and the previous one is released. If prepare fails,
	 * the toast is shown and the note stays ready to play.
	 */
	public View.OnClickListener playClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Only the recorded (2) and playing (3) states react, so a click before any recording
			// exists does nothing here.
			if (stateRecord == 2) {
				timeLine.setVisibility(View.VISIBLE);
				stateRecord = 3;// play audio
				btnRecord.setImageResource(R.drawable.ic_stop);
				if (player != null)
					player.release();
				player = new MediaPlayer();
				try {
					player.setDataSource(MyGlobal.record_folder + record_file);
					player.prepare();
				} catch (Exception ex) {
					Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG)
							.show();
					ex.printStackTrace();
					stateRecord = 2;
					btnRecord.setImageResource(R.drawable.ic_play);
					timeLine.setVisibility(View.INVISIBLE);
					return;
				}
				player.start();
				startPlayProgressUpdater();
				// The maximum is set from getDuration(), so seek bar units are milliseconds,
				// matching getCurrentPosition() in the progress updater and seekTo() in the seek
				// listener.
				timeLine.setMax(player.getDuration());

			} else if (stateRecord == 3) {
				// The progress loop sees isPlaying() false on its next tick and resets and hides
				// the seek bar.
				stateRecord = 2;
				btnRecord.setImageResource(R.drawable.ic_play);
				player.stop();
			}
		}
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		context = getActivity();
		mNoteHandler = new NoteHandler(context);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		longNow = System.currentTimeMillis() / 1000;

		stateRecord = 0;

		if (type == 0) {
			rootView = View.inflate(context, R.layout.dialog_textnote, null);
		} else if (type == 1) {
			rootView = View.inflate(context, R.layout.dialog_drawnote, null);
		} else if (type == 2) {
			rootView = View.inflate(context, R.layout.dialog_imagenote, null);
		} else if (type == 3) {
			rootView = View.inflate(context, R.layout.dialog_voicenote, null);
		}

		final EditText etTitle = (EditText) rootView
				.findViewById(R.id.etTitle);
		final EditText etContent = (EditText) rootView
				.findViewById(R.id.etContent);
		final DrawNote etDraw = (DrawNote) rootView.findViewById(R.id.etDraw);
		btnRecord = (ImageButton) rootView.findViewById(R.id.btnRecord);
		timeLine = (SeekBar) rootView.findViewById(R.id.seekBar1);
		final CheckBox cbPin = (CheckBox) rootView.findViewById(R.id.cbPin);
		btSave = (ImageView) rootView
				.findViewById(R.id.btSave);
		ImageView btDelete = (ImageView) rootView
				.findViewById(R.id.btDelete);
		
		// A NoteActivity without a list gives nothing to pin into or refresh after deletion, so
		// pin and delete are hidden.
		if ((context instanceof NoteActivity) && (((NoteActivity)context).lv == null)) {
			cbPin.setVisibility(View.GONE);
			btDelete.setVisibility(View.GONE);
		}

		if (type == 0) {
		} else if (type == 1) {
			etDraw.setPenColor(getResources().getColor(R.color.mau_violet));
		} else if (type == 2) {
			// In add mode save stays disabled until onActivityResult receives a photo; btnRecord
			// serves as the capture button here.
			if (noteID == null) {// add dialog
				btSave.setEnabled(false);

				btnRecord.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Looked up here so onActivityResult can show the preview in the same
						// view.
						imagePreview = (ImageView) rootView
								.findViewById(R.id.imgPreview);
						Intent takePictureIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						if (takePictureIntent.resolveActivity(context
								.getPackageManager()) != null) {
							// Create the File where the photo should go
							File photoFile = new File(
									MyGlobal.image_folder + "temp.jpg");

							if (photoFile != null) {
								takePictureIntent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(photoFile));
								try {
									startActivityForResult(takePictureIntent,
											REQUEST_TAKE_PHOTO);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(context,
											"Photo taking is not supported",
											Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				});
			}// end if dialogadd
		} else if (type == 3) {
			timeLine.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onProgressChanged(SeekBar seekbar, int progress,
						boolean fromUser) {
					if (fromUser) {
						// Only drags by the user seek, because the updater's own setProgress calls
						// also fire this callback and would otherwise seek on every tick.
						player.seekTo(progress);
					}
				}
			});

			// stateRecord was reset to 0 above, so save for a voice note stays disabled until a
			// recording arrives or edit mode re-enables it.
			if (stateRecord == 0)
				btSave.setEnabled(false);
			// In edit mode this listener is replaced by playClick, so recording is only offered
			// when adding.
			btnRecord.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(
							MediaStore.Audio.Media.RECORD_SOUND_ACTION);
					try {
						startActivityForResult(intent, REQUEST_RECORD_SOUND);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(context,
								"Voice recording is not supported",
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}

		if (type == 1) {
			TextView tvChangeColor = (TextView) rootView
					.findViewById(R.id.tvChangeColor);
			tvChangeColor.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The picker starts from the pen's current color and is given the DrawNote to
					// apply the chosen color to.
					ColorPickerDialog colorPickerDialog = new ColorPickerDialog(
							context, etDraw.color, etDraw);
					colorPickerDialog.show();
				}
			});
		}

		// Edit mode re-enables save and may re-show delete, overriding the hiding done above when
		// a DrasavikFragment is attached.
		if (noteID != null) { // edit dialog

			btSave.setEnabled(true);
			if ((context instanceof NoteActivity) && (((NoteActivity)context).lv != null)) 
				btDelete.setVisibility(View.VISIBLE);
			if (mDrasavikFragment != null)
				btDelete.setVisibility(View.VISIBLE);
			
			TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
			tvTitle.setText("Edit");

			// Loads the stored note; its content is text, drawing JSON, or a file name in the
			// image or record folder, depending on type.
			Note noi3 = mNoteHandler.getByID(noteID);
			etTitle.setText(noi3.getItemName());

			if (type == 0) {
				etContent.setText(noi3.getNoteContent());
			} else if (type == 1) {
				etDraw.setDraw(noi3.getNoteContent());
			} else if (type == 2) {
				btnRecord.setVisibility(View.INVISIBLE);
				imagePreview = (ImageView) rootView
						.findViewById(R.id.imgPreview);
				imagePreview.setVisibility(View.VISIBLE);
				// The image is decoded from the stored file name with MyFunc.decodePic, using the
				// size argument 160, instead of the full-size file.
				imagePreview.setImageBitmap(new MyFunc(context).decodePic(MyGlobal.image_folder
						+ noi3.getNoteContent(), 160));
			} else if (type == 3) {

				// Edit mode starts directly in the recorded state with the stored file name, so
				// the first click plays it.
				stateRecord = 2;
				btnRecord.setImageResource(R.drawable.ic_play);
				record_file = noi3.getNoteContent();
				btnRecord.setOnClickListener(playClick);
			}

			// A mark other than 0 or 1 leaves the checkbox in its layout default.
			if (noi3.getMark() == 0) {
				cbPin.setChecked(false);
			} else if (noi3.getMark() == 1) {
				cbPin.setChecked(true);
			}
		}

		btSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				etTitle.setError(null);// remove error highlights

				// Only an empty title is rejected; a title of spaces passes.
				if (etTitle.getText().toString().equals("")) {
					etTitle.setError("Title can not be blank!");
				} else {
					if (noteID == null) {// add
						Note noi2 = new Note();
						noi2.ItemID = "" + longNow;
						noi2.setMark(0);
						noi2.type = 5;
						noi2.mark = 1;
						if (type == 0) {
							noi2.setNoteContent(etContent.getText().toString());
						} else if (type == 1) {
							// The TypeToken keeps the generic element type so Gson writes the
							// stroke list as an ArrayList of DrawNote.HV, which setDraw reads back
							// in edit mode.
							Gson gson = new Gson();
							Type listOfTestObject = new TypeToken<ArrayList<DrawNote.HV>>() {
							}.getType();
							String json = gson.toJson(etDraw.hv_list,
									listOfTestObject);
							
							noi2.setNoteContent(json);
						} else if (type == 2) {
							// Compresses temp.jpg into longNow.jpg and stores only the file name;
							// if this throws, the content stays unset and the note is still added.
							try {
								File to = new File(MyGlobal.image_folder + longNow
										+ ".jpg");
								new MyFunc(context).compressImage(
										MyGlobal.image_folder + "temp.jpg", to);
								noi2.setNoteContent(to.getName());
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (type == 3) {
							// Matches the file name that onActivityResult copied the recording to.
							noi2.setNoteContent(longNow + ".3gp");
						}
						noi2.setNoteType(type);
						noi2.ItemName = etTitle.getText().toString();

						// The saved mark comes from the checkbox, replacing the values assigned
						// above.
						if (cbPin.isChecked())
							noi2.setMark(1);
						else
							noi2.setMark(0);

						mNoteHandler.add(noi2);

						if (context instanceof NoteActivity) {
							((NoteActivity) context).updateListViewAfterAdd(noi2);
						} else if (mDrasavikFragment != null) {
							mDrasavikFragment.addCreatedItem(5,
									noi2.ItemID);
						}
					} else {
						// Edit mode only rewrites content for text and drawing notes; image and
						// voice notes keep their stored file name.
						Note noi = mNoteHandler.getByID(noteID);
						noi.ItemName = etTitle.getText().toString();
						if (type == 0) {
							noi.setNoteContent(etContent.getText().toString());
						} else if (type == 1) {
							Gson gson = new Gson();
							Type listOfTestObject2 = new TypeToken<ArrayList<DrawNote.HV>>() {
							}.getType();
							String json2 = gson.toJson(etDraw.hv_list,
									listOfTestObject2);
							
							noi.setNoteContent(json2);

						}
						int mar = 0;
						if (cbPin.isChecked())
							mar = 1;

						noi.setMark(mar);
						mNoteHandler.update(noi);

						if (context instanceof NoteActivity) {
							((NoteActivity) context).updateListViewAfterEdit(
									etTitle.getText().toString(), mar);
						} else if (mDrasavikFragment != null) {
							mDrasavikFragment.updateListViewAfterEdit(
									5, noi.ItemID);
						}
					}
					// Dismissal happens only after a save; a blank title keeps the dialog open
					// with the error shown.
					getDialog().dismiss();
				}
			}
		});

		btDelete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The media file is deleted before the database row, because the row holds its
				// file name.
				Note noto = mNoteHandler.getByID(noteID);

				if (type == 2) {
					File file = new File(MyGlobal.image_folder + noto.getNoteContent());
					file.delete();
				} else if (type == 3) {
					File file = new File(MyGlobal.record_folder + noto.getNoteContent());
					file.delete();
				}

				mNoteHandler.delete(noteID);

				if (context instanceof NoteActivity) {
					((NoteActivity) context).updateListViewAfterDelete();
				} else if (mDrasavikFragment != null) {
					mDrasavikFragment.updateListViewAfterDelete();
				}
				getDialog().dismiss();
			}
		});

		builder.setView(rootView);
		// return with your defined layout
		return builder.create();
	}

	@SuppressWarnings("deprecation")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful photo enables save and hides the capture button, so a new note can only
		// hold one photo.
		if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {

			Bitmap bmp = new MyFunc(context).decodePic(MyGlobal.image_folder + "temp.jpg",
					160);
			imagePreview.setImageBitmap(bmp);
			btnRecord.setVisibility(View.INVISIBLE);
			btSave.setEnabled(true);
		} else if (requestCode == REQUEST_RECORD_SOUND
				&& resultCode == Activity.RESULT_OK) {
			// The recording's content URI is resolved to a path, the file is copied to the record
			// folder under longNow.3gp, and then the MediaStore entry and the source file are
			// removed.
			Uri audioUri = data.getData();
			try {
				String filePath = getAudioFilePathFromUri(audioUri);
				new MyFunc(context).copy(new File(filePath), new File(
						MyGlobal.record_folder + longNow + ".3gp"));
				getActivity().getContentResolver().delete(audioUri, null, null);
				new File(filePath).delete();

				stateRecord = 2;
				record_file = longNow + ".3gp";
				btnRecord.setImageResource(R.drawable.ic_play);
				btnRecord.setOnClickListener(playClick);
				btSave.setEnabled(true);
			} catch (IOException e) {
				// A failed copy is rethrown unchecked, so the state stays unrecorded only if the
				// exception is caught higher up.
				throw new RuntimeException(e);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the DATA column of the first row of the content query as the file path.
	 */
	private String getAudioFilePathFromUri(Uri audioUri) {
		Cursor cursor = context.getContentResolver().query(audioUri, null,
				null, null, null);
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
		String path = cursor.getString(idx);
		cursor.close();
		return path;
	}

	private final Handler handler = new Handler();

	@Override
	public void onDestroy() {
		// Pending progress callbacks are dropped before the player is released, so no queued tick
		// reads a released player.
		handler.removeCallbacksAndMessages(null);
		if (player != null)
			player.release();
		super.onDestroy();
	}

	/**
	 * Reschedules itself every 100 ms while the player is playing. Once playback ends or is
	 * stopped, it resets the button, the state and the seek bar instead of rescheduling.
	 */
	public void startPlayProgressUpdater() {
		if (player.isPlaying()) {
			Runnable notification = new Runnable() {
				public void run() {
					startPlayProgressUpdater();
				}
			};

			handler.postDelayed(notification, 100);
			timeLine.setProgress(player.getCurrentPosition());
		} else {
			player.pause();
			btnRecord.setImageResource(R.drawable.ic_play);
			stateRecord = 2;
			timeLine.setProgress(0);
			timeLine.setVisibility(View.INVISIBLE);
		}
	}
}
