/*
 * Shows a debug panel that, while LaunchHelper.launched is false, first blocks the screen with a
 * password dialog that can't be cancelled. The expected answer ends with the current time,
 * formatted when the dialog is built. Behind the dialog, onCreate fills edit fields and two-choice
 * spinners from DeviceInfoHelper's stored values, and the save button writes them back through
 * DeviceInfoHelper's setters. Two spinners copy their chosen item into a paired edit field, and a
 * lookup box shows any ConfigStore value by key. The read-only rows show device identifiers, SDK
 * configs and fixed ConfigStore entries.
 */
package com.quatetia.panel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.device.DeviceInfoHelper;
import com.config.ConfigStore;
import com.yh.qqkp2.jjdqq.vivo.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.asset.loader.Logger;
import app.bootstrap2.ConfigOptions2;
import app.bootstrap2.SdkBridge;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.launch.LaunchHelper;
import app.log.sink.LogManager;

public class DebugActivity extends Activity {

    /**
     * These views are looked up once in onCreate and read again by the save and lookup click
     * listeners, so each one is null until its findViewById has run.
     */
    public EditText nameEdit;
    public EditText addressEdit;
    public Spinner versionSpinner;
    public Spinner levelSpinner;
    public EditText keyEdit;
    public Spinner regionSpinner;
    public Spinner langSpinner;
    public Spinner typeSpinner;
    public Spinner modeSpinner;
    public Spinner unitSpinner;
    public EditText tsiEdit;
    public EditText suEdit;
    public Spinner modelSpinner;
    public View progressView;
    public EditText valueEdit;
    public TextView resultText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before every findViewById below, because those lookups resolve against
        // this layout.
        setContentView(R.layout.activity_dbdebug);

        // The password view is inflated with no parent because the dialog, not the activity
        // layout, hosts it. Its input field is read later, inside the positive-button listener.
        View inflate = getLayoutInflater().inflate(R.layout.iws, null);
        EditText input = inflate.findViewById(R.id.j3z);

        // 密码弹窗
        if (!LaunchHelper.launched) {
            // The progress view stays invisible until the password is accepted. When launched is
            // already true, this whole branch is skipped and progressView is never assigned.
            progressView = findViewById(R.id.qj7);
            progressView.setVisibility(View.INVISIBLE);
            // The time string is fixed here, when the dialog is created, and the check below
            // reuses it. The expected answer therefore stays the same while the dialog is open,
            // even if the clock moves on.
            String time = new SimpleDateFormat(XorStringDecoder.decodeXor(new byte[]{}, 61), Locale.getDefault()).format(new Date());
            Logger.log(StringDecoder.decode(new byte[]{}, 31), XorStringDecoder.decodeXor(new byte[]{}, 133) + time);
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(XorStringDecoder.decodeXor(new byte[]{}, 36))
                    .setView(inflate)
                    .setNegativeButton(XorStringDecoder.decodeXor(new byte[]{}, 109), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling closes the activity itself, so none of the panel below
                            // can be reached without the password.
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setPositiveButton(XorStringDecoder.decodeXor(new byte[]{}, 215), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Before checking, this sets a field found by reflection on the
                            // dialog's superclass to false. Any failure is only printed, and the
                            // password check still runs.
                            try {
                                Class superclass = dialog.getClass().getSuperclass();
                                Field declaredField = superclass.getDeclaredField(StringDecoder.decode(new byte[]{}, 178));
                                declaredField.setAccessible(true);
                                declaredField.set(dialog, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The typed text must equal the decoded prefix followed by the stored
                            // time exactly, as String.equals requires. For a prefix P and time T,
                            // only "PT" passes, and an added space or a different case fails.
                            if (input.getText().toString().equals(XorStringDecoder.decodeXor(new byte[]{}, 147) + time)) {
                                // Setting the static flag makes later onCreate calls skip this
                                // dialog for as long as the flag stays true.
                                LaunchHelper.launched = true;
                                progressView.setVisibility(View.VISIBLE);
                                try {
                                    // On success the same reflected field is set back to true
                                    // before dismiss is called.
                                    Class superclass = dialog.getClass().getSuperclass();
                                    Field declaredField = superclass.getDeclaredField(StringDecoder.decode(new byte[]{}, 211));
                                    declaredField.setAccessible(true);
                                    declaredField.set(dialog, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            } else {
                                // A wrong answer only shows a toast. The dialog is not dismissed
                                // on this path.
                                Toast.makeText(DebugActivity.this, XorStringDecoder.decodeXor(new byte[]{}, 115), Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .create();
            // Without this, the back key or a touch outside the dialog could close it and expose
            // the panel. With it, only the two buttons close the dialog.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        nameEdit = findViewById(R.id.m6w);
        // Each edit field starts with the matching stored value, so saving without edits writes
        // the same values back through the setters.
        nameEdit.setText(DeviceInfoHelper.getStoredCacheY());
        addressEdit = findViewById(R.id.ooe);
        addressEdit.setText(DeviceInfoHelper.getStoredCacheW());
        versionSpinner = findViewById(R.id.t18);
        // Each two-choice spinner follows the same rule: a stored value equal to the decoded
        // constant selects item 0, and any other value selects item 1.
        if (DeviceInfoHelper.getStoredCacheAb().equals(XorStringDecoder.decodeXor(new byte[]{}, 103))) {
            versionSpinner.setSelection(0);
        } else {
            versionSpinner.setSelection(1);
        }

        levelSpinner = findViewById(R.id.soz);
        if (DeviceInfoHelper.getCachedBrandVersion().equals(XorStringDecoder.decodeXor(new byte[]{}, 194))) {
            levelSpinner.setSelection(0);
        } else {
            levelSpinner.setSelection(1);
        }

        keyEdit = findViewById(R.id.g3m);
        keyEdit.setText(DeviceInfoHelper.getCachedDeviceIdB());

        regionSpinner = findViewById(R.id.nje);
        if (DeviceInfoHelper.getStoredCacheAa().equals(StringDecoder.decode(new byte[]{}, 232))) {
            regionSpinner.setSelection(0);
        } else {
            regionSpinner.setSelection(1);
        }

        langSpinner = findViewById(R.id.ift);
        if (DeviceInfoHelper.getStoredCacheAc().equals(StringDecoder.decode(new byte[]{}, 167))) {
            langSpinner.setSelection(0);
        } else {
            langSpinner.setSelection(1);
        }

        typeSpinner = findViewById(R.id.x75);
        if (DeviceInfoHelper.getStoredCacheT().equals(XorStringDecoder.decodeXor(new byte[]{}, 112))) {
            typeSpinner.setSelection(0);
        } else {
            typeSpinner.setSelection(1);
        }

        tsiEdit = findViewById(R.id.qvt);
        tsiEdit.setText(DeviceInfoHelper.getStoredCacheU());

        unitSpinner = findViewById(R.id.njr);
        // selected before the listener is set, so the layout's first selection keeps the stored value shown
        unitSpinner.setSelection(0, false);
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking an item overwrites whatever was typed in tsiEdit with that item's text.
                // String.valueOf turns a null item into the text "null".
                tsiEdit.setText(String.valueOf(unitSpinner.getItemAtPosition(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        suEdit = findViewById(R.id.vu);
        suEdit.setText(DeviceInfoHelper.getStoredCacheAd());

        modelSpinner = findViewById(R.id.joh);
        // The same pattern as unitSpinner: the selection is set before the listener is attached,
        // so only later picks overwrite suEdit.
        modelSpinner.setSelection(0, false);
        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A pick replaces the text in suEdit, and that text is saved later by the save
                // button's setStoredCacheI call.
                suEdit.setText(String.valueOf(modelSpinner.getItemAtPosition(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        modeSpinner = findViewById(R.id.yol);
        // A stored value of 1 selects the second mode and builds a config with logging and stats
        // disabled and debug mode on. Its debug flag then enables LogManager and SdkBridge
        // logging. Any other value selects position 0 and leaves logging alone.
        if (DeviceInfoHelper.getStoredIntB() == 1) {
            modeSpinner.setSelection(1);
            ConfigOptions2.ConfigBuilder configBuilder = new ConfigOptions2.ConfigBuilder();
            configBuilder.disableLogging();
            configBuilder.setDebugMode(true);
            configBuilder.disableStats();
            ConfigOptions2 configOptions2 = configBuilder.build();
            if (configOptions2 != null) {
                LogManager.getInstance().setEnabled(configOptions2.isDebugMode());
            }
            SdkBridge.getSharedInstance().setLoggingEnabled(configOptions2.isDebugMode());
        } else {
            modeSpinner.setSelection(0);
        }

        findViewById(R.id.jay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is copied as it stands, with no validation, so an empty edit box is
                // saved as an empty string. Spinners save the text of their selected item.
                DeviceInfoHelper.setStoredCacheA(nameEdit.getText().toString());
                DeviceInfoHelper.setStoredCacheE(addressEdit.getText().toString());
                DeviceInfoHelper.setStoredCacheF(versionSpinner.getSelectedItem().toString());
                DeviceInfoHelper.setStoredCacheJ(levelSpinner.getSelectedItem().toString());
                DeviceInfoHelper.setStoredCacheH(keyEdit.getText().toString());
                DeviceInfoHelper.setStoredCacheD(regionSpinner.getSelectedItem().toString());
                DeviceInfoHelper.setStoredCacheG(langSpinner.getSelectedItem().toString());
                DeviceInfoHelper.setStoredCacheC(typeSpinner.getSelectedItem().toString());
                DeviceInfoHelper.setStoredCacheB(tsiEdit.getText().toString());
                DeviceInfoHelper.setStoredCacheI(suEdit.getText().toString());
                // The mode is stored by position, 0 or 1, rather than by item text.
                DeviceInfoHelper.setStoredLevel(modeSpinner.getSelectedItemPosition());
                Toast.makeText(DebugActivity.this, XorStringDecoder.decodeXor(new byte[]{}, 42), Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.jwh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here does not save, so any edits made since the last save are lost.
                finish();
            }
        });

        valueEdit = findViewById(R.id.ipo);
        resultText = findViewById(R.id.l0d);
        findViewById(R.id.qsc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending an empty string converts the result to text, so a missing key shows as
                // "null" instead of throwing.
                resultText.setText(ConfigStore.getValue(valueEdit.getText().toString()) + "");
            }
        });

        ((TextView) findViewById(R.id.cww)).setText(DeviceInfoHelper.getCachedDeviceKeyB());
        ((TextView) findViewById(R.id.p2e)).setText(DeviceInfoHelper.getDeviceHashC());
        ((TextView) findViewById(R.id.i2k)).setText(DeviceInfoHelper.getCachedOaidBytes());
        ((TextView) findViewById(R.id.b4j)).setText(DeviceInfoHelper.getCachedOaid());
        ((TextView) findViewById(R.id.m18)).setText(DeviceInfoHelper.getSecureSeed());
        ((TextView) findViewById(R.id.nqr)).setText(DeviceInfoHelper.getAndroidIdB());
        ((TextView) findViewById(R.id.t36)).setText(DeviceInfoHelper.getSimId());
        ((TextView) findViewById(R.id.ft)).setText(DeviceInfoHelper.getOaid());
        ((TextView) findViewById(R.id.uvp)).setText(DeviceInfoHelper.getAppVersionName() + StringDecoder.decode(new byte[]{}, 237) + DeviceInfoHelper.getVersionCode());
        ((TextView) findViewById(R.id.d1x)).setText(DeviceInfoHelper.decryptPayload(StringDecoder.decode(new byte[]{}, 52), StringDecoder.decode(new byte[]{}, 179)));
        ((TextView) findViewById(R.id.cr1)).setText(SdkBridge.getSharedInstance().getAppConfig() + "");
        ((TextView) findViewById(R.id.z5n)).setText(SdkBridge.getSharedInstance().getUserConfig() + "");
        ((TextView) findViewById(R.id.u_r)).setText(ConfigStore.getValue(StringDecoder.decode(new byte[]{}, 227)) + "");
        ((TextView) findViewById(R.id.pf)).setText(ConfigStore.getValue(StringDecoder.decode(new byte[]{}, 179)) + "");
        ((TextView) findViewById(R.id.rn5)).setText(ConfigStore.getValue(StringDecoder.decode(new byte[]{}, 94)) + "");
        ((TextView) findViewById(R.id.e5n)).setText(ConfigStore.getValue(XorStringDecoder.decodeXor(new byte[]{}, 222)) + "");
        ((TextView) findViewById(R.id.b3)).setText(ConfigStore.getValue(StringDecoder.decode(new byte[]{}, 19)) + "");
        ((TextView) findViewById(R.id.pwt)).setText(ConfigStore.getValue(StringDecoder.decode(new byte[]{}, 101)) + "");
        ((TextView) findViewById(R.id.l75)).setText(ConfigStore.getValue(XorStringDecoder.decodeXor(new byte[]{}, 68)) + "");
        ((TextView) findViewById(R.id.w9r)).setText(ConfigStore.getValue(XorStringDecoder.decodeXor(new byte[]{}, 16)) + "");
        ((TextView) findViewById(R.id.s4p)).setText(ConfigStore.getValue(StringDecoder.decode(new byte[]{}, 179)) + "");
        ((TextView) findViewById(R.id.qww)).setText(ConfigStore.getValue(StringDecoder.decode(new byte[]{}, 18)) + "");
        ((TextView) findViewById(R.id.zw3)).setText(ConfigStore.getValue(StringDecoder.decode(new byte[]{}, 215)) + "");
        ((TextView) findViewById(R.id.xq6)).setText(ConfigStore.getValue(XorStringDecoder.decodeXor(new byte[]{}, 89)) + "");

    }
}
