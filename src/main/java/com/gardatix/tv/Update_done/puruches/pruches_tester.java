/*
 * Provides a test screen for purchases. Tapping save removes no_tab from the "kha" preferences,
 * the flag that InAppBilling sets after a vip purchase, so the stored status reads as not
 * purchased until a billing query sets it again. It then saves the typed text as PRODUCT_ID in the
 * "pruches_test" preferences and shows it in a toast.
 */
package com.gardatix.tv.Update_done.puruches;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gardatix.tv.R;

public class pruches_tester extends AppCompatActivity {



        /**
         * The View argument comes from the click listener and is not read here.
         */
        private void saveProductId(EditText editText, View v) {
            getSharedPreferences("kha", MODE_PRIVATE).edit().remove("no_tab").apply();
            getSharedPreferences("pruches_test", MODE_PRIVATE).edit().putString("PRODUCT_ID", editText.getText().toString()).apply();
            Toast.makeText(this, "saved " + editText.getText().toString(), Toast.LENGTH_SHORT).show();

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_pruches_tester);

            EditText editText = (EditText)findViewById(R.id.editTextTextPersonName);


            Button button = findViewById(R.id.saveid);
            button.setOnClickListener((v) -> {saveProductId(editText,v);});
        }


}
