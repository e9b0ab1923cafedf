/*
 * A debug screen for reading and writing one SharedPreferences entry by hand. The user types a
 * file name, a key, a type ("string", "int" or "boolean") and, for Apply, a value. Show reads the
 * entry into the text view and Apply writes it, each choosing the file again from the field on
 * every click. Opening the screen also stores "debug" = true in "App_Settings".
 */
package com.gardatix.tv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class LocalTest extends AppCompatActivity {


    /**
     * Reassigned on every click to the file named in the field at that moment.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    EditText valueType;
    EditText shareFile;
    EditText keyEdit;
    TextView valueText;
    Button showButton;
    Button applyButton;
    EditText valueEdit;


    /**
     * A missing key shows the default: "null" for string and -10 for int. For boolean, contains is
     * checked first, so a missing key shows "null" instead of false. A type other than the three
     * does nothing and shows no toast.
     */
    private void showValue(View view){
        if (valueType.getText().toString().equals("string")){
            prefs = getSharedPreferences(shareFile.getText().toString(),
                    Context.MODE_PRIVATE);
            valueText.setText(prefs.getString(keyEdit.getText().toString(),"null"));
            Toast.makeText(this, "Ok", Toast.LENGTH_SHORT).show();
        }
        if (valueType.getText().toString().equals("int")){
            prefs = getSharedPreferences(shareFile.getText().toString(),
                    Context.MODE_PRIVATE);
            valueText.setText(""+prefs.getInt(keyEdit.getText().toString(),-10));
            Toast.makeText(this, "Ok", Toast.LENGTH_SHORT).show();
        }
        if (valueType.getText().toString().equals("boolean")){
            prefs = getSharedPreferences(shareFile.getText().toString(),
                    Context.MODE_PRIVATE);
            if (!prefs.contains(keyEdit.getText().toString()))
                valueText.setText("null");
            else valueText.setText(""+prefs.getBoolean(keyEdit.getText().toString(),false));
            Toast.makeText(this, "Ok", Toast.LENGTH_SHORT).show();
        }


    }
    /**
     * An int that doesn't parse is logged and no toast appears. A boolean accepts only the exact
     * text "true" or "false"; other text writes nothing but still shows "Ok".
     */
    private void applyValue(View view){
        if (valueType.getText().toString().equals("string")){
            prefs = getSharedPreferences(shareFile.getText().toString(),
                    Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            prefsEditor.putString(keyEdit.getText().toString(),valueEdit.getText().toString()).apply();
            Toast.makeText(this, "Ok", Toast.LENGTH_SHORT).show();
        }
        if (valueType.getText().toString().equals("int")){
            prefs = getSharedPreferences(shareFile.getText().toString(), Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            try {
                prefsEditor.putInt(keyEdit.getText().toString(),Integer.parseInt(valueEdit.getText().toString())).apply();
                Toast.makeText(this, "Ok", Toast.LENGTH_SHORT).show();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (valueType.getText().toString().equals("boolean")){
            prefs = getSharedPreferences(shareFile.getText().toString(), Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            if (valueEdit.getText().toString().equals("false"))
                prefsEditor.putBoolean(keyEdit.getText().toString(),false).apply();
             if (valueEdit.getText().toString().equals("true"))
                prefsEditor.putBoolean(keyEdit.getText().toString(),true).apply();
            Toast.makeText(this, "Ok", Toast.LENGTH_SHORT).show();
        }



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_test);
        prefs = getSharedPreferences("App_Settings",
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Written as the screen opens, to the same "App_Settings" file App opens at start, so the
        // flag stays true after this screen is shown once.
        prefsEditor.putBoolean("debug",true).apply();

        valueType = findViewById(R.id.valueType);
        shareFile = findViewById(R.id.ShareFile);
        keyEdit = findViewById(R.id.key);
        valueText = findViewById(R.id.valueText);
        showButton = findViewById(R.id.show);
        applyButton = findViewById(R.id.apply);
        valueEdit = findViewById(R.id.valueEdit);

        showButton.setOnClickListener(this::showValue);
        applyButton.setOnClickListener(this::applyValue);
    }
}
