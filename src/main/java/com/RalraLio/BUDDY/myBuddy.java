/*
 * Shows a read-only summary of the buddy: its name, how long the app has been installed, its
 * hunger, tiredness and boredom percentages, and high scores from three games. All of these are
 * read from default shared preferences once in onCreate. The name is the only value the screen can
 * change: RENAME opens a dialog, saves the new name through setName and refreshes the name label.
 * UPDATED is only ever reset here, so the back handler normally just finishes.
 */
package com.RalraLio.BUDDY;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class myBuddy extends AppCompatActivity {


    TextView name_text;
    private SharedPreferences sp;
    private SharedPreferences.Editor spe;
    /**
     * Starts false and is only ever cleared, so back presses here normally finish without showing
     * the dialog.
     */
    boolean UPDATED = false;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //offer a reset if changes were made. Otherwise just finish.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && UPDATED)
        {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.changes)
                    .setMessage(R.string.changesfull)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent().setClass(myBuddy.this, ResetActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                            UPDATED = false;
                        }

                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .show();
        }
        else
        {
            finish();
        }
        return true;

    }

        @Override
        public void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setContentView(R.layout.my_buddy);

            // sp reads and spe writes the same default preference file, so a name saved by setName
            // is what getName returns afterwards.
            sp = PreferenceManager.getDefaultSharedPreferences(this);
            spe = PreferenceManager.getDefaultSharedPreferences(this).edit();

            name_text = ((TextView) findViewById(R.id.my_name));

            TextView age = ((TextView) findViewById(R.id.my_age));

            TextView hunger = ((TextView) findViewById(R.id.my_hunger));
            TextView tiredness = ((TextView) findViewById(R.id.my_tiredness));
            TextView boredum = ((TextView) findViewById(R.id.my_boredom));
            TextView highApple = ((TextView) findViewById(R.id.my_apple_drop));
            TextView highBallon = ((TextView) findViewById(R.id.my_balloon_catch));
            TextView highCarnival = ((TextView) findViewById(R.id.my_carnival_game));

            name_text.setText(getName());
            age.setText(getAge());

            // Stats are stored as whole numbers and shown with a percent sign; missing keys show
            // as 0%.
            hunger.setText(getHunger() + "%");
            tiredness.setText(getSleep() + "%");
            boredum.setText(getBoredum() + "%");

            // Concatenating with an empty string turns the int scores into text. Passing a bare
            // int to setText would instead be treated as a string resource id.
            highApple.setText("" + getHighscoreApple());
            highBallon.setText("" + getHighscoreBalloon());
            highCarnival.setText("" + getHighscoreCarnival());


        }


    /**
     * Returns two stored balloon scores as "YOUBALLOON : BUDDYBALLOON"; for example, 12 and 9 give
     * "12 : 9", and nothing stored gives "0 : 0".
     */
    String getHighscoreBalloon() {
        int score = sp.getInt("BUDDYBALLOON", 0);
        int highscore = sp.getInt("YOUBALLOON", 0);
        return (highscore + " : " + score);
    }
    int getHighscoreApple() {
        return (sp.getInt("APPLECATCH", 0));

    }
    int getHighscoreCarnival() {
        return (sp.getInt("CarnivalScore", 0));
    }

    //retreive buddy stats from sharedpreferences
    int getHunger() {
        return (sp.getInt("BUDDY:- HUNGER", 0));

    }
    int getBoredum() {
        return (sp.getInt("BUDDY:- BOREDUM", 0));

    }
    int getSleep() {
        return (sp.getInt("BUDDY:- SLEEPINESS", 0));

    }
    //Pop Prompt up dialog asking for buddy's name.
    AlertDialog alertDialog;

    /**
     * Builds a dialog with a text field hinted with the current name. The listeners dismiss
     * through the alertDialog field, which is assigned before show, so it is set by the time a
     * button is clicked. An empty entry keeps the old name and shows a prompt instead.
     */
    public void RENAME(View view) {
        //Name buddy
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

    final EditText input = new EditText(this);

        input.setHint("" + getName());


        alert.setTitle("Select Name");

// Set an EditText view to get user input
        alert.setView(input);

    alert.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            if (!input.getText().toString().isEmpty()) {
                setName(input.getText().toString());
                name_text.setText(getName());
                alertDialog.dismiss();
            } else Toast.makeText(myBuddy.this, R.string.enter_name, Toast.LENGTH_SHORT).show();


        }
    });

    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            alertDialog.dismiss();


        }
    });
        alertDialog  = alert.create();
        alertDialog.show();
}

    //Updates sharedpreferences with existing buddy's name
    void setName(String n) {
        spe.putString("myName", n);
        spe.commit();
    }
    //return name from sharedpreferences
    String getName() {
        String name = sp.getString("myName", "Buddy");
        return (name);
    }
    //return age from install age of the app.
    String getAge() {
        long installed = System.currentTimeMillis();
        try {
            PackageInfo packageInfo = getBaseContext().getPackageManager()
                    .getPackageInfo("com.RalraLio.BUDDY", 0);
            installed = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //Format Difference
        long difference = System.currentTimeMillis() - installed;
        int seconds = (int) (difference / 1000) % 60;
        int minutes = (int) ((difference / (1000 * 60)) % 60);
        int hours = (int) ((difference / (1000 * 60 * 60)) % 24);
        int days = (int) ((difference / (1000 * 60 * 60 * 24)) % 365);
        int years = (int) (difference / (1000L * 60 * 60 * 24 * 365));

        String age = "";
        // Years, days and hours appear only when non-zero, while minutes always appear.
        if (years > 0) age += years + "y ";
        if (days > 0) age += days + "d ";
        if (hours > 0) age += hours + "h ";
        age += minutes + "m ";
        return age;
    }

}
