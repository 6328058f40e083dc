/*
 * Lets the user choose the alert tone: one of four bundled sound resources, or a tone from the
 * system ringtone picker. The choice is saved under SessionManager keys that other code reads. On
 * creation, the saved keys decide which radio button is checked, which label is shown and whether
 * the default marker is visible. Tapping a row or its radio previews the bundled sound through one
 * MediaPlayer field and writes the bundled keys, clearing the saved picked-tone path and name. The
 * default row opens the picker, and onActivityResult writes the picked tone's path, title and
 * flag. The player is stopped and released before each new preview and when the screen is left by
 * back.
 */
package com.evmero.ufallalert.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.firebase.FirebaseAnalyticsInstance;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

/**
 * Handles its own clicks: onClick dispatches on view id for the four bundled rows, the picker row
 * and the back icon.
 */
public class AlertTonesAct extends AppCompatActivity implements View.OnClickListener {
    // initialize variables for views
    ConstraintLayout ring1,ring2,ring3,ring4;
    /**
     * Row that opens the system picker; it is forced visible at start only when a picked-tone path
     * is saved.
     */
    ConstraintLayout ringtoneConst;
    /**
     * Shows the saved picked-tone title, or the default-ringtone text when no path is saved.
     */
    TextView path;
    /**
     * Marker shown while the picked system tone is the active choice and hidden when a bundled
     * tone is chosen.
     */
    ImageView back,defaultiv;
    /**
     * Holds at most one preview at a time; it stays null until the first preview and is set back
     * to null after every release.
     */
    MediaPlayer mediaPlayer;
    SessionManager sessionManager;
    /**
     * After any bundled selection exactly one is checked and all four are made unclickable, so
     * further changes come through the row listeners.
     */
    RadioButton rdg_ringtone_sample1, rdg_ringtone_sample2, rdg_ringtone_sample3, rdg_ringtone_sample4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarCololor(this);
        setContentView(R.layout.custom_ring_tones_layout);
        // Obtained before initViewes because the view setup reads the saved keys.
        sessionManager = SessionManager.getInstance(AlertTonesAct.this);
        initViewes();
    }

    // define function for initialize views
    private void initViewes() {
        path = findViewById(R.id.tvpath);
        back = findViewById(R.id.settingsMenuImg);
        defaultiv = findViewById(R.id.ivdefault);
        ring1 = findViewById(R.id.custom_ringtone_lyt1);
        ring2 = findViewById(R.id.custom_ringtone_lyt2);
        ring3 = findViewById(R.id.custom_ringtone_lyt3);
        ring4 = findViewById(R.id.custom_ringtone_lyt4);
        ringtoneConst = findViewById(R.id.default_ringtone_lyt);
        rdg_ringtone_sample1 = findViewById(R.id.rdg_ringtone_sample1);
        rdg_ringtone_sample2 = findViewById(R.id.rdg_ringtone_sample2);
        rdg_ringtone_sample3 = findViewById(R.id.rdg_ringtone_sample3);
        rdg_ringtone_sample4 = findViewById(R.id.rdg_ringtone_sample4);
        // Runs before the path check so the radio state comes from rawringtoneselected first; it
        // shows defaultiv for any value other than "1" to "4", and the ringtone_categoty check
        // below can also show it.
        customRingtoneSelected();
        //set selected ring tone
        if (!sessionManager.getStringData("ringtone_path").equalsIgnoreCase("")) {

            path.setText(sessionManager.getStringData("ringtone_name"));
            ringtoneConst.setVisibility(View.VISIBLE);
        } else {
            path.setText(getResources().getString(R.string.text_default_ringtone));
        }
        //for default ringtone
        if (sessionManager.getBooleanData("ringtone_categoty"))
            defaultiv.setVisibility(View.VISIBLE);

        // add OnClickListener here
        ringtoneConst.setOnClickListener(this);
        back.setOnClickListener(this);
        ring1.setOnClickListener(this);
        ring2.setOnClickListener(this);
        ring3.setOnClickListener(this);
        ring4.setOnClickListener(this);
        // Radio listeners are attached last, once the rows they forward to are bound.
        checkboxselection();
    }

    @Override
    public void onClick(View view) {
        //  switch case for click event to onnly defined view ids
        switch (view.getId()) {
            case R.id.custom_ringtone_lyt1:
                // Stop and release the last preview before a new player replaces the field, or the
                // old sample would keep playing and holding its player with no reference left.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                rdg_ringtone_sample1.setChecked(true);
                rdg_ringtone_sample2.setChecked(false);
                rdg_ringtone_sample3.setChecked(false);
                rdg_ringtone_sample4.setChecked(false);

                // Once a bundled tone is chosen, none of the radios stays clickable.
                rdg_ringtone_sample1.setClickable(false);
                rdg_ringtone_sample2.setClickable(false);
                rdg_ringtone_sample3.setClickable(false);
                rdg_ringtone_sample4.setClickable(false);

                defaultiv.setVisibility(View.GONE);
                // A bundled pick stores the flag as false, rawringtone as the raw resource id in
                // decimal, and rawringtoneselected as the row number. It also clears the
                // picked-tone path and name, so the next start shows the default text.
                sessionManager.setBooleanData("ringtone_categoty", false);
                // This row creates the player, writes the keys and then starts playback; the other
                // rows start playback before writing, with the same saved result.
                mediaPlayer = MediaPlayer.create(this, R.raw.ringtone_1);
                sessionManager.setStringData("rawringtone", String.valueOf(R.raw.ringtone_1));
                sessionManager.setStringData("rawringtoneselected", "1");
                sessionManager.setStringData("ringtone_path", "");
                sessionManager.setStringData("ringtone_name", "");
                mediaPlayer.start();
                break;
            // Same steps as the first row with ringtone_2 and selection "2".
            case R.id.custom_ringtone_lyt2:
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                rdg_ringtone_sample1.setChecked(false);
                rdg_ringtone_sample2.setChecked(true);
                rdg_ringtone_sample3.setChecked(false);
                rdg_ringtone_sample4.setChecked(false);

                rdg_ringtone_sample1.setClickable(false);
                rdg_ringtone_sample2.setClickable(false);
                rdg_ringtone_sample3.setClickable(false);
                rdg_ringtone_sample4.setClickable(false);
                defaultiv.setVisibility(View.GONE);
                sessionManager.setBooleanData("ringtone_categoty", false);
                mediaPlayer = MediaPlayer.create(this, R.raw.ringtone_2);
                mediaPlayer.start();
                sessionManager.setStringData("rawringtone", String.valueOf(R.raw.ringtone_2));
                sessionManager.setStringData("rawringtoneselected", "2");

                sessionManager.setStringData("ringtone_path", "");
                sessionManager.setStringData("ringtone_name", "");

                break;
            // Same steps with ringtone_3 and selection "3".
            case R.id.custom_ringtone_lyt3:
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                rdg_ringtone_sample1.setChecked(false);
                rdg_ringtone_sample2.setChecked(false);
                rdg_ringtone_sample3.setChecked(true);
                rdg_ringtone_sample4.setChecked(false);

                rdg_ringtone_sample1.setClickable(false);
                rdg_ringtone_sample2.setClickable(false);
                rdg_ringtone_sample3.setClickable(false);
                rdg_ringtone_sample4.setClickable(false);
                defaultiv.setVisibility(View.GONE);
                sessionManager.setBooleanData("ringtone_categoty", false);
                mediaPlayer = MediaPlayer.create(this, R.raw.ringtone_3);
                mediaPlayer.start();
                sessionManager.setStringData("rawringtone", String.valueOf(R.raw.ringtone_3));
                sessionManager.setStringData("rawringtoneselected", "3");
                sessionManager.setStringData("ringtone_path", "");
                sessionManager.setStringData("ringtone_name", "");
                break;
            // Same steps with ringtone_4 and selection "4".
            case R.id.custom_ringtone_lyt4:
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                rdg_ringtone_sample1.setChecked(false);
                rdg_ringtone_sample2.setChecked(false);
                rdg_ringtone_sample3.setChecked(false);
                rdg_ringtone_sample4.setChecked(true);

                rdg_ringtone_sample1.setClickable(false);
                rdg_ringtone_sample2.setClickable(false);
                rdg_ringtone_sample3.setClickable(false);
                rdg_ringtone_sample4.setClickable(false);
                defaultiv.setVisibility(View.GONE);
                sessionManager.setBooleanData("ringtone_categoty", false);
                mediaPlayer = MediaPlayer.create(this, R.raw.ringtone_4);
                mediaPlayer.start();
                sessionManager.setStringData("rawringtone", String.valueOf(R.raw.ringtone_4));
                sessionManager.setStringData("rawringtoneselected", "4");
                sessionManager.setStringData("ringtone_path", "");
                sessionManager.setStringData("ringtone_name", "");
                break;
            // The preview stops before the picker opens; no keys change here, since they are
            // written only if the picker returns a result.
            case R.id.default_ringtone_lyt:
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                customRingtone(view);
                break;
            // The back icon goes through onBackPressed so the preview cleanup there also runs for
            // it.
            case R.id.settingsMenuImg:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Restores radio state from rawringtoneselected: "1" to "4" check the matching radio and
     * uncheck the rest. Any other value, such as the "0" written after a picker result, unchecks
     * all four, shows defaultiv and leaves only the first radio clickable.
     */
    private void customRingtoneSelected() {
       String selectedring= sessionManager.getStringData("rawringtoneselected");
       if (selectedring.equalsIgnoreCase("1")){
           rdg_ringtone_sample1.setChecked(true);
           rdg_ringtone_sample2.setChecked(false);
           rdg_ringtone_sample3.setChecked(false);
           rdg_ringtone_sample4.setChecked(false);
       }else if (selectedring.equalsIgnoreCase("2")){
           rdg_ringtone_sample1.setChecked(false);
           rdg_ringtone_sample2.setChecked(true);
           rdg_ringtone_sample3.setChecked(false);
           rdg_ringtone_sample4.setChecked(false);
       }else if (selectedring.equalsIgnoreCase("3")){
           rdg_ringtone_sample1.setChecked(false);
           rdg_ringtone_sample2.setChecked(false);
           rdg_ringtone_sample3.setChecked(true);
           rdg_ringtone_sample4.setChecked(false);
       }else if (selectedring.equalsIgnoreCase("4")){
           rdg_ringtone_sample1.setChecked(false);
           rdg_ringtone_sample2.setChecked(false);
           rdg_ringtone_sample3.setChecked(false);
           rdg_ringtone_sample4.setChecked(true);
       }else {
           rdg_ringtone_sample1.setChecked(false);
           rdg_ringtone_sample2.setChecked(false);
           rdg_ringtone_sample3.setChecked(false);
           rdg_ringtone_sample4.setChecked(false);
           defaultiv.setVisibility(View.VISIBLE);
           rdg_ringtone_sample1.setClickable(true);
           rdg_ringtone_sample2.setClickable(false);
           rdg_ringtone_sample3.setClickable(false);
           rdg_ringtone_sample4.setClickable(false);
       }
    }

    // opens the system ringtone picker, result handled in onActivityResult
    public void customRingtone(View customRingtone) {
        // Preselects the device's current default alarm tone, although the picker below lists
        // ringtones.
        Uri currentTone = RingtoneManager.getActualDefaultRingtoneUri(AlertTonesAct.this, RingtoneManager.TYPE_ALARM);
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentTone);
        // The silent entry is hidden and a Default entry is offered.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        // Request code 999 must match the check in onActivityResult.
        startActivityForResult(intent, 999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code leaves the views and saved keys unchanged.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            Ringtone ringtone = RingtoneManager.getRingtone(AlertTonesAct.this, uri);
            // The title shown here is what gets saved as ringtone_name below, so the label and the
            // stored name agree on the next start.
            path.setText(ringtone.getTitle(getApplicationContext()));
            defaultiv.setVisibility(View.VISIBLE);
            rdg_ringtone_sample1.setChecked(false);
            rdg_ringtone_sample2.setChecked(false);
            rdg_ringtone_sample3.setChecked(false);
            rdg_ringtone_sample4.setChecked(false);

            rdg_ringtone_sample1.setClickable(false);
            rdg_ringtone_sample2.setClickable(false);
            rdg_ringtone_sample3.setClickable(false);
            rdg_ringtone_sample4.setClickable(false);
            // ringtone_path is written only when the URI has a path, and otherwise keeps its old
            // value; the name, flag and selection are written either way.
            if (uri.getPath() != null)
                sessionManager.setStringData("ringtone_path", uri.getPath());
            sessionManager.setStringData("ringtone_name", path.getText().toString());
            sessionManager.setBooleanData("ringtone_categoty", true);
            // "0" matches no radio in customRingtoneSelected, so the next start unchecks all four
            // and shows the default marker.
            sessionManager.setStringData("rawringtoneselected","0");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The preview player is not tied to the activity, so it is stopped and released here to
        // keep it from playing on after the screen closes.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        finish();
    }
    /**
     * Each radio checks itself, unchecks and locks the others, and then forwards its row to
     * onClick, so the preview and the saved keys match a tap on the row.
     */
    private void checkboxselection() {
        rdg_ringtone_sample1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first radio logs this analytics event.
                FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(),
                        getResources().getString(R.string.alerttones_screen_name), getResources().getString(R.string.alerttone_custom_ringtone_selected));
                rdg_ringtone_sample1.setChecked(true);
                rdg_ringtone_sample2.setChecked(false);
                rdg_ringtone_sample3.setChecked(false);
                rdg_ringtone_sample4.setChecked(false);
                rdg_ringtone_sample1.setClickable(false);
                rdg_ringtone_sample2.setClickable(false);
                rdg_ringtone_sample3.setClickable(false);
                rdg_ringtone_sample4.setClickable(false);
                // A radio tap chooses the tone as a tap on its row does.
                AlertTonesAct.this.onClick(ring1);
            }
        });
        rdg_ringtone_sample2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rdg_ringtone_sample1.setChecked(false);
                rdg_ringtone_sample2.setChecked(true);
                rdg_ringtone_sample3.setChecked(false);
                rdg_ringtone_sample4.setChecked(false);

                rdg_ringtone_sample1.setClickable(false);
                rdg_ringtone_sample2.setClickable(false);
                rdg_ringtone_sample3.setClickable(false);
                rdg_ringtone_sample4.setClickable(false);
                AlertTonesAct.this.onClick(ring2);

            }
        });
        rdg_ringtone_sample3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rdg_ringtone_sample1.setChecked(false);
                rdg_ringtone_sample2.setChecked(false);
                rdg_ringtone_sample3.setChecked(true);
                rdg_ringtone_sample4.setChecked(false);

                rdg_ringtone_sample1.setClickable(false);
                rdg_ringtone_sample2.setClickable(false);
                rdg_ringtone_sample3.setClickable(false);
                rdg_ringtone_sample4.setClickable(false);
                AlertTonesAct.this.onClick(ring3);
            }
        });
        rdg_ringtone_sample4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rdg_ringtone_sample1.setChecked(false);
                rdg_ringtone_sample2.setChecked(false);
                rdg_ringtone_sample3.setChecked(false);
                rdg_ringtone_sample4.setChecked(true);

                rdg_ringtone_sample1.setClickable(false);
                rdg_ringtone_sample2.setClickable(false);
                rdg_ringtone_sample3.setClickable(false);
                rdg_ringtone_sample4.setClickable(false);
                AlertTonesAct.this.onClick(ring4);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the ringtone picker logs the screen entry
        // again.
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(),
                getResources().getString(R.string.alerttones_screen_name), getResources().getString(R.string.alerttone_screen_entered));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases a preview still held when the activity ends without going through back; after
        // onBackPressed the field is already null.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Logs the screen exit after the player is released.
        FirebaseAnalyticsInstance.getInstance().sendEvent(getApplicationContext(),
                getResources().getString(R.string.alerttones_screen_name), getResources().getString(R.string.alerttone_screen_exit));
    }

}
