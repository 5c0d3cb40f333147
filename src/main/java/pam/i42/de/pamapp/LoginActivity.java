/*
 * Checks the typed code against Global.CODE. A mismatch shows an error dialog and leaves this
 * screen open. A match stores Global.PREF_IS_LOGIN as true in the "HCI" preferences, then replaces
 * this screen with the map, or with the profile list when Global.START_WITH_LIST is set.
 */
package pam.i42.de.pamapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import pam.i42.de.pamapp.util.Global;

/**
 * Asks for the app's access code. The right code is remembered, so the login is shown only until
 * it has been entered once.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        final EditText codeText = (EditText) findViewById(R.id.loginCode);
        Button loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // equals is called on the constant, so the text from the field, always a string
                // after toString, is compared exactly, case included.
                if (!Global.CODE.equals(codeText.getText().toString())) {
                    new AlertDialog.Builder(LoginActivity.this)
                            .setTitle(getResources().getString(R.string.error))
                            .setMessage(getResources().getString(R.string.login_error))
                            .setPositiveButton(getResources().getString(R.string.ok), null)
                            .show();
                    // Returning here leaves the flag unset and starts no screen, so the user can
                    // simply try again.
                    return;
                }
                SharedPreferences.Editor editor = getSharedPreferences("HCI", MODE_PRIVATE).edit();
                editor.putBoolean(Global.PREF_IS_LOGIN, true);
                // apply writes to disk in the background, but the in-memory preferences hold the
                // new value at once, so the next screen already reads it.
                editor.apply();

                Intent intent = new Intent(LoginActivity.this, MapsActivity.class);
                // The map is the default target; the flag only swaps the intent before anything is
                // started.
                if (Global.START_WITH_LIST) {
                    intent = new Intent(LoginActivity.this, ProfileListActivity.class);
                }
                startActivity(intent);
                // finish drops the login from the back stack, so Back from the next screen does
                // not land here again.
                finish();
            }
        });
    }
}
