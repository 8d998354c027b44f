/*
 * Lets the user choose the motor type of a satellite antenna and then either drive and store
 * positions of a DiSEqC 1.2 motor or enter the local longitude and latitude for a USALS motor. The
 * constructor inflates the layout, wires both control panels, loads the stored coordinates from
 * the DTV config and the antenna's motor type, and setMotorVisible then shows one panel and clears
 * the motor object of the other type. Clicks, combo changes, key presses and focus loss all come
 * back to this one object as listener, and the save button is routed by whether a DiSEqC 1.2 motor
 * object is held. Coordinates pass between text fields and config as tenths of a degree, with west
 * and south folded above a threshold. Automatic rotation is switched off on start and back on at
 * stop.
 */
package com.selnelor.tvui.installtion;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.dtv.hardware.Antenna;
import com.selnelor.dtv.hardware.Motor;
import com.selnelor.dtv.hardware.Motor.EnMotorMoveType;
import com.selnelor.dtv.hardware.Motor.EnMotorType;
import com.selnelor.dtv.hardware.MotorDiSEqC12;
import com.selnelor.dtv.hardware.MotorUSALS;
import com.selnelor.dtv.network.DVBSNetwork;
import com.selnelor.tvui.R;
import com.selnelor.tvui.util.TaskUtil;
import com.selnelor.tvui.view.Combox;
import com.selnelor.tvui.view.Combox.OnComboxSelectChangeListener;
import com.selnelor.tvui.view.MyToast;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The type parameter only types the combo callback; the combos themselves are used raw or with
 * EnMotorType.
 */
public class MotorSettingDialog<T> extends InterceptKeyDialog implements
    View.OnClickListener, OnComboxSelectChangeListener<T>,
    OnKeyListener, OnFocusChangeListener {

    private static final String TAG = "MotorSettingDialog";
    /**
     * Sentinel returned by getValidateLong and getValidateLati for text that is no number or out
     * of range; makeToast shows the range message only for it.
     */
    private static final int INVALID_VALUE = -1;

    /**
     * This is the full circle in tenths of a degree. HALF_CIRCLE_TENTHS is the half circle, 180.0
     * degrees.
     */
    private static final int FULL_CIRCLE_TENTHS = 3600;
    private static final int HALF_CIRCLE_TENTHS = 1800;
    /**
     * Number of DiSEqC 1.2 stored positions offered in the position combo, labelled and valued 0
     * to 63.
     */
    private static final int MOTOR_MAX_COUNT = 64;

    /**
     * Config key of the local longitude in tenths of a degree, east as is and west as 3600 minus
     * the value; read in initMotorUsalsData and onFocusChange, written in handleUsalsSave.
     */
    private static final String STR_LOCAL_LONGITUDE_TAG = "u32LocalLongitude";

    /**
     * Config key of the local latitude in tenths of a degree, north as is and south as 1800 minus
     * the value.
     */
    private static final String STR_LOCAL_LATITUDE_TAG = "u32LocalLatitude";
    /**
     * Factor between degrees in the text fields and tenths in the config, so 30.5 becomes 305.
     */
    private static final int LONGITUDE_LATITUDE_VALUE_RATE = 10;
    DTV mDtv = null;
    private IScanMainWnd mScanMainWnd = null;

    private Context mContext = null;

    private Combox<EnMotorType> mCbxMotorType = null;
    /**
     * Non-null only after the DiSEqC 1.2 type was applied; onClick uses its null state to route
     * the save button and to allow goto and move.
     */
    private MotorDiSEqC12 mMotorDiseqc12 = null;
    /**
     * Non-null only after the USALS type was applied and the hardware manager returned a USALS
     * motor.
     */
    private MotorUSALS mMotorUSALS = null;

    private Button mBtnWest = null;
    private Button mBtnEast = null;
    private Button mBtnGotoPos = null;
    private Combox mCbxSatellitePosition = null;
    private Combox mCbxMotorMoveStep = null;

    private View mViewSatPos = null; // R.id.layout_sat_pos
    private View mViewMotorMove = null; // R.id.layout_motor_move

    private Combox mCbxLongType = null;
    private Combox mCbxLatiType = null;
    private EditText mEdtLongitude = null;
    private EditText mEdtLatitude = null;

    private View mViewLongitude = null;
    private View mViewLatitude = null;
    private Button mBtnMotorSave = null;

    /**
     * Motor type last accepted by the antenna; updateMotorType changes it only when setMotorType
     * returns 0, so a failed change keeps the previous panels visible.
     */
    private EnMotorType menCurrentMotorType = EnMotorType.NONE;
    private EnMotorType menLastMotorType = EnMotorType.NONE;
    private DVBSNetwork mCurrentSettingNetwork;
    private Antenna mAntenna = null;
    /**
     * Obtained in initMotorUsalsData; stays null when the DTV returns no config.
     */
    private DTVConfig mConfig = null;

    /**
     * True while a CONTINUE move is running or a stop request failed; decides whether the move
     * buttons start or stop.
     */
    private boolean mMoving = false;

    /**
     * Throws IllegalArgumentException for a null network or antenna, since the refresh and
     * visibility steps read the antenna directly.
     */
    public MotorSettingDialog(Context context, DVBSNetwork crtNetwork, Antenna crtAntenna) {
        super(context, R.style.DIM_STYLE);

        // parameter check
        if (crtNetwork == null || crtAntenna == null) {
            throw new IllegalArgumentException("init motor setting dialog failed!");
        }

        mContext = context;
        mCurrentSettingNetwork = crtNetwork;
        mAntenna = crtAntenna;

        mDtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        if (null == mDtv) {
            LogHelper.error("HiTvApp_Player_", TAG, " ==== dtv get instance error ===");
        }

        LayoutInflater factory = LayoutInflater.from(mContext);
        View view = factory.inflate(R.layout.install_dvbs_motorsetting_dialog, null, false);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // get new control
        mCbxMotorType = (Combox) view.findViewById(R.id.id_motorsetting_motortype);
        mBtnMotorSave = (Button) view.findViewById(R.id.id_motor_position_save);

        // logic
        mCbxMotorType.setOnSelectChangeListener(this);
        mBtnMotorSave.setOnClickListener(this);

        // DiSEqC1.2 motor control
        mBtnEast = (Button) view.findViewById(R.id.id_motor_move_east);
        mBtnWest = (Button) view.findViewById(R.id.id_motor_move_west);
        mBtnGotoPos = (Button) view.findViewById(R.id.id_motor12_goto_pos);
        mCbxSatellitePosition = (Combox) view.findViewById(R.id.id_motor_satellite_pos);
        mCbxMotorMoveStep = (Combox) view.findViewById(R.id.id_motor_move_step);
        mViewSatPos = view.findViewById(R.id.layout_sat_pos);
        mViewMotorMove = view.findViewById(R.id.layout_motor_move);

        // initMotorUsalsData below sets mConfig, which the save and focus handlers read, and the
        // position combo must hold its data before refreshAntennaConfigData writes the stored
        // position into it.
        initMotorDiseqc12Data();

        // USALS motor control
        mEdtLongitude = (EditText) view.findViewById(R.id.id_dvbs_motor_long);
        mEdtLatitude = (EditText) view.findViewById(R.id.id_dvbs_motor_lati);
        mCbxLongType = (Combox) view.findViewById(R.id.id_dvbs_motor_longtype);
        mCbxLatiType = (Combox) view.findViewById(R.id.id_dvbs_motor_latitype);
        mViewLongitude = view.findViewById(R.id.layout_usals_long);
        mViewLatitude = view.findViewById(R.id.layout_usals_lati);

        initMotorUsalsData();

        // get motor info
        initCtrlData();
        // Selects the antenna's stored motor type in the combo and resolves the matching motor
        // object.
        refreshAntennaConfigData(mCurrentSettingNetwork);

        // Shows the panel of the stored type; the motor object is looked up again here.
        setMotorVisible(mAntenna.getMotorType());
    }

    /**
     * Dispatches by view id; the save button goes to the USALS path when no DiSEqC 1.2 motor is
     * held and to the DiSEqC 1.2 path otherwise, while goto and the move buttons do nothing
     * without that motor.
     */
    @Override
    public void onClick(View v) {
        LogHelper.debug("HiTvApp_Player_", TAG, " ==== motor onClick=");
        if (R.id.id_motor_position_save == v.getId() && null == mMotorDiseqc12) {
            if (handleUsalsSave()) {
                return;
            }
        } else if (R.id.id_motor_position_save == v.getId() && null != mMotorDiseqc12) {
            LogHelper.debug("HiTvApp_Player_", TAG, "motor DiSEqC1.2 save");

            handleSaveKey();

            return;
        } else if (R.id.id_motor12_goto_pos == v.getId() && null != mMotorDiseqc12) {
            if (null != mCurrentSettingNetwork) {
                // The combo tag holds the selected position value, so parsing its text gives 0 to
                // 63.
                int position = Integer.parseInt(mCbxSatellitePosition.getTag().toString());
                if (null != mMotorDiseqc12) {
                    mMotorDiseqc12.gotoPos(position);
                }
            }
        } else if ((v.getId() == R.id.id_motor_move_west || v.getId() == R.id.id_motor_move_east)
                 && null != mMotorDiseqc12) {
            handleMoveKey(v.getId() == R.id.id_motor_move_west);
        } else {
            LogHelper.debug("HiTvApp_Player_", TAG, "other logic of motor onClick");
        }
    }

    /**
     * Validates both fields, shows the range message and returns true on the first invalid one;
     * otherwise posts the antenna save, writes both config keys, hands the values to the USALS
     * motor, shows success or failure and returns false. For example, 30.5 W and 45 N give 3295
     * and 450.
     */
    private boolean handleUsalsSave() {
        String strOutOfRange = mContext.getString(R.string.str_install_range_out);
        String strTip = mContext.getString(R.string.str_save_success);

        int nLongValue = getValidateLong();
        if (INVALID_VALUE == nLongValue) {
            // The range string is formatted with the field name, 0 and the maximum in degrees.
            strOutOfRange = String.format(Locale.ROOT, strOutOfRange,
                                            mContext.getString(R.string.str_install_local_long),
                                            0, 180);
            MyToast.makeText(mContext, strOutOfRange, Toast.LENGTH_SHORT).show();
            return true;
        }

        int nLatiValue = getValidateLati();
        if (INVALID_VALUE == nLatiValue) {
            strOutOfRange = String.format(Locale.ROOT, strOutOfRange,
                                            mContext.getString(R.string.str_install_locat_lati),
                                            0, 90);
            MyToast.makeText(mContext, strOutOfRange, Toast.LENGTH_SHORT).show();
            return true;
        }

        if (null != mAntenna) {
            // The antenna save goes through TaskUtil.post, so its outcome does not affect the
            // toast below.
            TaskUtil.post(() -> mAntenna.save());
        }

        // latitude is only written when the longitude was written successfully
        int nRet = mConfig.setInt(STR_LOCAL_LONGITUDE_TAG, nLongValue);
        if (nRet == 0) {
            nRet = mConfig.setInt(STR_LOCAL_LATITUDE_TAG, nLatiValue);
        }

        // The motor is updated even when a config write failed; only the toast reflects nRet.
        if (null != mMotorUSALS) {
            LogHelper.debug("HiTvApp_Player_", TAG, " motor USALS save   " + nLongValue + " " + nLatiValue);
            mMotorUSALS.setLocalLatitude(nLatiValue);
            mMotorUSALS.setLocalLongitude(nLongValue);
        }
        if (nRet != 0) {
            strTip = mContext.getString(R.string.str_save_fail);
        }
        MyToast.makeText(mContext, strTip, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * One click handler toggles the motor. While it is moving, either button stops it, and
     * mMoving stays true if stopMove fails. Otherwise a move starts in the direction of the
     * button pressed.
     */
    private void handleMoveKey(boolean bWest) {
        Object tag = mCbxMotorMoveStep.getTag();
        // Without a move type in the step combo the click is ignored, leaving mMoving and the
        // buttons unchanged.
        if (!(tag instanceof EnMotorMoveType)) {
            return;
        }
        EnMotorMoveType enMoveType = (EnMotorMoveType) tag;
        LogHelper.debug("HiTvApp_Player_", TAG, "id_motor_limit_move_west=");
        if (mMoving) {
            // A nonzero stop result keeps mMoving true, so the next click tries to stop again; the
            // buttons are reset either way.
            mMoving = mMotorDiseqc12.stopMove() != 0;

            mBtnWest.setEnabled(true);
            mBtnEast.setEnabled(true);
            mBtnWest.setFocusable(true);
            mBtnEast.setFocusable(true);

            mBtnWest.setText(mContext.getString(R.string.str_install_to_west));
            mBtnEast.setText(mContext.getString(R.string.str_install_to_east));
        } else {
            mMoving = mMotorDiseqc12.move(enMoveType, bWest) == 0;
            // FAST and SLOW are single steps with no motion left to stop, and a failed move has
            // none either, so only a started CONTINUE keeps the moving state. In that case the
            // opposite button is disabled and the pressed button becomes the stop button.
            if (enMoveType != EnMotorMoveType.CONTINUE || !mMoving) {// fast,slow,failed
                mMoving = false;
            } else if (bWest) {
                mBtnEast.setEnabled(false);
                mBtnEast.setFocusable(false);
                mBtnWest.setText(mContext.getString(R.string.str_install_stop_move));
            } else {
                mBtnWest.setEnabled(false);
                mBtnWest.setFocusable(false);
                mBtnEast.setText(mContext.getString(R.string.str_install_stop_move));
            }
        }
    }

    /**
     * Stores the selected slot in the DiSEqC 1.2 motor after stopping any move and resetting the
     * move buttons as handleMoveKey does after a stop. Slot 0 is refused with a toast before
     * anything else runs. The antenna's position ID is posted regardless of whether storePos
     * succeeds, so the toast reports only the motor result.
     */
    private void handleSaveKey() {
        final int nIndex = Integer.parseInt(mCbxSatellitePosition.getTag().toString());
        if (nIndex == 0) {
            MyToast.makeText(mContext, mContext.getString(R.string.str_can_not_save),
                                Toast.LENGTH_LONG).show();
            return;
        }
        mMoving = mMotorDiseqc12.stopMove() != 0;

        mBtnWest.setEnabled(true);
        mBtnEast.setEnabled(true);
        mBtnWest.setFocusable(true);
        mBtnEast.setFocusable(true);

        mBtnWest.setText(mContext.getString(R.string.str_install_to_west));
        mBtnEast.setText(mContext.getString(R.string.str_install_to_east));

        if (null != mAntenna) {
            TaskUtil.post(() -> mAntenna.setMotorPositionID(nIndex));
        }

        if (mMotorDiseqc12.storePos(nIndex) != 0) {
            LogHelper.debug("HiTvApp_Player_", TAG, "motor save fail");
            MyToast.makeText(mContext, mContext.getString(R.string.str_save_fail),
                                Toast.LENGTH_LONG).show();
        } else {
            LogHelper.debug("HiTvApp_Player_", TAG, "motor save success");
            MyToast.makeText(mContext, mContext.getString(R.string.str_save_success),
                                Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Automatic rotation is switched off for whichever motor object is held while the dialog is
     * shown, and onStop switches it back on; after a type change in between, only the object held
     * at stop is switched.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (null != mMotorDiseqc12) {
            mMotorDiseqc12.setAutoRolationSwitch(false);
        }
        if (null != mMotorUSALS) {
            mMotorUSALS.setAutoRolationSwitch(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mMotorDiseqc12) {
            mMotorDiseqc12.setAutoRolationSwitch(true);
        }
        if (null != mMotorUSALS) {
            mMotorUSALS.setAutoRolationSwitch(true);
        }
    }

    /**
     * Converts the longitude field to tenths of a degree, 0 to 3599, where east is kept as is and
     * west is stored as 3600 minus the value. For example, 30.5 W gives 305 and is stored as 3295.
     * An empty or zero entry returns 0. Above 180.0 the field is reset to 180 and INVALID_VALUE
     * is returned, as it is for text that is no number.
     */
    private int getValidateLong() {
        // Appending an empty string turns the Editable into a String.
        String strLong = mEdtLongitude.getText() + "";
        LogHelper.verbose("HiTvApp_Player_", TAG, "getValidateLong=" + strLong);
        if (strLong.equals("")) {
            return 0;
        }
        float nValue;
        try {
            nValue = Float.parseFloat(strLong) * LONGITUDE_LATITUDE_VALUE_RATE;
        } catch (NumberFormatException e) {
            return INVALID_VALUE;
        }
        if (nValue > HALF_CIRCLE_TENTHS) {
            mEdtLongitude.setText(String.valueOf(HALF_CIRCLE_TENTHS / LONGITUDE_LATITUDE_VALUE_RATE));
            return INVALID_VALUE;
        }
        // A zero entry returns before the west fold, so 0 W gives 0 and not 3600.
        if (Math.abs(nValue) < 1e-6F) {
            return 0;
        }
        Object tag = mCbxLongType.getTag();
        // The direction combo tag is true for east and false for west; any other tag leaves the
        // value as east.
        if (tag instanceof Boolean && !(Boolean) tag) {
            nValue = FULL_CIRCLE_TENTHS - nValue;
        }
        int nRet = INVALID_VALUE;
        if (Math.abs(FULL_CIRCLE_TENTHS - nValue) > 1e-6F && Math.abs(nValue) >= 1e-6F) {
            nRet = (int) nValue;
        }
        return nRet;
    }

    /**
     * Converts the latitude field to tenths of a degree, north kept as is and south stored as 1800
     * minus the value, so 45 S gives 450 and is stored as 1350. An empty or zero entry returns 0;
     * above 90.0 the field is reset to 90 and INVALID_VALUE is returned, as for text that is no
     * number.
     */
    private int getValidateLati() {
        String strLati = mEdtLatitude.getText() + "";
        if (strLati.equals("")) {
            return 0;
        }
        float nValue;
        try {
            nValue = Float.parseFloat(strLati) * LONGITUDE_LATITUDE_VALUE_RATE;
        } catch (NumberFormatException e) {
            return INVALID_VALUE;
        }
        // HALF_CIRCLE_TENTHS / 2 is 900, the 90 degree limit in tenths.
        if (nValue > HALF_CIRCLE_TENTHS / 2) {
            mEdtLatitude.setText(String.valueOf(HALF_CIRCLE_TENTHS / 2 / LONGITUDE_LATITUDE_VALUE_RATE));
            return INVALID_VALUE;
        }
        if (Math.abs(nValue) < 1e-6F) {
            return 0;
        }
        Object tag = mCbxLatiType.getTag();
        if (tag instanceof Boolean && !(Boolean) tag) {
            nValue = FULL_CIRCLE_TENTHS / 2 - nValue;
        }
        int nRet = INVALID_VALUE;
        if (Math.abs(FULL_CIRCLE_TENTHS / 2 - nValue) > 1e-6F && Math.abs(nValue) >= 1e-6F) {
            nRet = (int) nValue;
        }
        return nRet;
    }

    /**
     * Validates a coordinate field only when it loses focus and shows the range message for an
     * invalid value; focus gain and other views are ignored.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LogHelper.verbose("HiTvApp_Player_", TAG, "id = " + v.getId());
        LogHelper.verbose("HiTvApp_Player_", TAG, "hasFocus = " + hasFocus);
        if (hasFocus) {
            return;
        }

        int nValue = INVALID_VALUE;
        int maxValue = 0;
        String strName = "";
        if (v.getId() == R.id.id_dvbs_motor_long) {
            String strLong = mEdtLongitude.getText() + "";
            LogHelper.verbose("HiTvApp_Player_", TAG, "getValidateLong=" + strLong);
            // An empty field is refilled from the stored config value in degrees before
            // validation, decoded as on load. For example, a stored 305 or 3295 shows as 30.5.
            if (strLong.equals("")) {
                float configValue = mConfig.getInt(STR_LOCAL_LONGITUDE_TAG, 0);
                if (configValue > HALF_CIRCLE_TENTHS) {
                    configValue = FULL_CIRCLE_TENTHS - configValue;
                }
                mEdtLongitude.setText(String.valueOf(configValue / LONGITUDE_LATITUDE_VALUE_RATE));
            }
            nValue = getValidateLong();
            maxValue = HALF_CIRCLE_TENTHS / LONGITUDE_LATITUDE_VALUE_RATE;
            strName = mContext.getString(R.string.str_install_local_long);
            LogHelper.debug("HiTvApp_Player_", TAG, "id_dvbs_motor13_long = " + nValue);
        } else if (v.getId() == R.id.id_dvbs_motor_lati) {
            String strLati = mEdtLatitude.getText() + "";
            // Same refill for latitude: a stored value above 900 is south, so 1350 becomes 450 and
            // shows as 45.0.
            if (strLati.equals("")) {
                float configValue = mConfig.getInt(STR_LOCAL_LATITUDE_TAG, 0);
                if (configValue > HALF_CIRCLE_TENTHS / 2) {
                    configValue = HALF_CIRCLE_TENTHS - configValue;
                }
                mEdtLatitude.setText(String.valueOf(configValue / LONGITUDE_LATITUDE_VALUE_RATE));
            }
            nValue = getValidateLati();
            maxValue = HALF_CIRCLE_TENTHS / 2 / LONGITUDE_LATITUDE_VALUE_RATE;
            strName = mContext.getString(R.string.str_install_locat_lati);
            LogHelper.debug("HiTvApp_Player_", TAG, "id_dvbs_motor13_lati = " + nValue + "maxValue = " + maxValue + "strName = " + strName);
        } else {
            return;
        }
        makeToast(nValue, strName, maxValue);

    }

    /**
     * Revalidates a non-empty coordinate field on every key event, press and release alike, so a
     * bad value shows a toast while typing; returns false so the EditText still handles the key.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((v.getId() == R.id.id_dvbs_motor_long) && !(mEdtLongitude.getText().toString()).equals("")) {
            checkTextChange(v);
        }
        if ((v.getId() == R.id.id_dvbs_motor_lati) && !(mEdtLatitude.getText().toString()).equals("")) {
            checkTextChange(v);
        }
        LogHelper.debug("HiTvApp_Player_", TAG, "onKey keyCode=" + keyCode);
        return false;
    }

    /**
     * Only the motor type combo acts: it asks the antenna to switch type, shows the panels of the
     * type now in effect, and on DiSEqC 1.2 asks an owner activity implementing IQsTipsRefreshable
     * to refresh. The position and move step combos are registered too but only log. A nonzero
     * result from setMotorType shows the set-failed toast.
     */
    @Override
    public void onComboxSelectChange(View view, String text, T data, int iSelect) {
        LogHelper.debug("HiTvApp_Player_", TAG, " ==== onComboxSelectChange =");
        int nRet = 0;
        if (null == mAntenna) {
            return;
        }

        switch (view.getId()) {
            case R.id.id_motor_satellite_pos:
                LogHelper.debug("HiTvApp_Player_", TAG, " ====  id_motor_satellite_pos =");
                break;
            case R.id.id_motorsetting_motortype:
                LogHelper.debug("HiTvApp_Player_", TAG, " ====  id_motorsetting_motortype ====");
                EnMotorType enCrtMotorType = mCbxMotorType
                    .getSelectedItem();
                nRet = updateMotorType(enCrtMotorType);
                setMotorVisible(menCurrentMotorType);
                if (menCurrentMotorType == EnMotorType.DISEQC12) {
                    Activity activity = getOwnerActivity();
                    if (activity instanceof IQsTipsRefreshable) {
                        ((IQsTipsRefreshable) activity).refreshQs(100);
                    }
                }
                break;
            default:
                break;
        }
        if (nRet != 0) {
            MyToast.makeText(mContext, mContext.getString(R.string.str_set_fail), Toast.LENGTH_LONG)
                .show();
        }
    }

    /**
     * LinkedHashMap keeps insertion order, so the combo lists None, DiSEqC 1.2 and USALS in that
     * order, each label mapped to its type.
     */
    private void initCtrlData() {
        LinkedHashMap<String, EnMotorType> mapMotorType = new LinkedHashMap<String, EnMotorType>();
        mapMotorType.put(mContext.getString(R.string.str_none), EnMotorType.NONE);
        mapMotorType.put(mContext.getString(R.string.str_install_diseqc12),
                EnMotorType.DISEQC12);
        mapMotorType.put(mContext.getString(R.string.str_install_usals),
                EnMotorType.USALS);
        mCbxMotorType.setData(mapMotorType);

        mBtnMotorSave.setOnClickListener(this);
    }

    /**
     * Wires both coordinate fields to this dialog's focus and key listeners, fills the direction
     * combos with true for east or north and false for west or south, and loads the stored
     * coordinates. A stored longitude above 1800 is shown as west, so 3295 becomes 305 and reads
     * 30.5 W. A stored latitude above 900 is shown as south, so 1350 becomes 450 and reads 45.0 S.
     * Without a config the fields keep their layout text.
     */
    private void initMotorUsalsData() {

        mEdtLongitude.setOnFocusChangeListener(this);
        mEdtLongitude.setOnKeyListener(this);
        mEdtLongitude.setFocusable(true);
        mEdtLongitude.setFocusableInTouchMode(true);

        mEdtLatitude.setOnFocusChangeListener(this);
        mEdtLatitude.setOnKeyListener(this);
        mEdtLatitude.setFocusable(true);
        mEdtLatitude.setFocusableInTouchMode(true);

        LinkedHashMap<String, Object> lstLongType = new LinkedHashMap<String, Object>();
        lstLongType.put(mContext.getString(R.string.str_install_long_east), true);
        lstLongType.put(mContext.getString(R.string.str_install_long_west), false);
        mCbxLongType.setData(lstLongType);

        LinkedHashMap<String, Object> lstLatiType =  new LinkedHashMap<String, Object>();
        lstLatiType.put(mContext.getString(R.string.str_install_lati_north), true);
        lstLatiType.put(mContext.getString(R.string.str_install_lati_south), false);
        mCbxLatiType.setData(lstLatiType);

        mConfig = mDtv.getConfig();
        if (null == mConfig) {
            LogHelper.error("HiTvApp_Player_", TAG, " ==== mConfig   null ===");
            return;
        }

        // Holding the int in a float makes the division by 10 keep the tenth, so 305 shows as
        // 30.5.
        float lLong = mConfig.getInt(STR_LOCAL_LONGITUDE_TAG, 0);
        float lLati = mConfig.getInt(STR_LOCAL_LATITUDE_TAG, 0);

        String strLongType = mContext.getString(R.string.str_install_long_east);
        if (lLong > HALF_CIRCLE_TENTHS) {
            strLongType = mContext.getString(R.string.str_install_long_west);
            lLong = FULL_CIRCLE_TENTHS - lLong;
        }
        mCbxLongType.setText(strLongType);
        mEdtLongitude.setText(String.valueOf(lLong / LONGITUDE_LATITUDE_VALUE_RATE));

        String strLatiType = mContext.getString(R.string.str_install_lati_north);
        if (lLati > HALF_CIRCLE_TENTHS / 2) {
            strLatiType = mContext.getString(R.string.str_install_lati_south);
            lLati = HALF_CIRCLE_TENTHS - lLati;
        }

        mCbxLatiType.setText(strLatiType);
        mEdtLatitude.setText(String.valueOf(lLati / LONGITUDE_LATITUDE_VALUE_RATE));

    }

    /**
     * Fills the position combo with slots 0 to 63, label and value alike, and the step combo with
     * CONTINUE, FAST and SLOW in that order, keyed by the enum's text.
     */
    private void initMotorDiseqc12Data() {

        mBtnEast.setOnClickListener(this);
        mBtnWest.setOnClickListener(this);

        mBtnGotoPos.setOnClickListener(this);

        LinkedHashMap<String, Object> mapPos = new LinkedHashMap<String, Object>();
        for (int i = 0; i < MOTOR_MAX_COUNT; i++) {
            mapPos.put(i + "", i);
        }

        mCbxSatellitePosition.setData(mapPos);
        mCbxSatellitePosition.setOnSelectChangeListener(this);

        LinkedHashMap<String, Object> mapMoveStep = new LinkedHashMap<String, Object>();
        mapMoveStep.put(EnMotorMoveType.CONTINUE.toString(), EnMotorMoveType.CONTINUE);
        mapMoveStep.put(EnMotorMoveType.FAST.toString(), EnMotorMoveType.FAST);
        mapMoveStep.put(EnMotorMoveType.SLOW.toString(), EnMotorMoveType.SLOW);

        mCbxMotorMoveStep.setData(mapMoveStep);
        mCbxMotorMoveStep.setOnSelectChangeListener(this);
    }

    /**
     * Shows the DiSEqC 1.2 rows, the USALS rows or neither, and swaps the motor objects to match:
     * the other type's object is cleared, and the matching one is replaced only when the hardware
     * manager returns an object of the right class, otherwise the previous reference stays. The
     * save button is INVISIBLE rather than GONE for NONE, so it keeps its place in the layout.
     */
    private void setMotorVisible(EnMotorType enCrtMotorType) {
        int diseqc12Visibility = View.GONE;
        int usalsVisibility = View.GONE;
        int btnSaveVisibility = View.INVISIBLE;

        switch (enCrtMotorType) {
            case DISEQC12:
                LogHelper.debug("HiTvApp_Player_", TAG, " ==== DISEQC12 ====");
                diseqc12Visibility = View.VISIBLE;
                usalsVisibility = View.GONE;
                btnSaveVisibility = View.VISIBLE;

                Motor diseqcMotor = mDtv.getHWManager().getMotor(EnMotorType.DISEQC12);
                if (diseqcMotor instanceof MotorDiSEqC12) {
                    mMotorDiseqc12 = (MotorDiSEqC12) diseqcMotor;
                }
                mMotorUSALS = null;
                break;
            case USALS:
                LogHelper.debug("HiTvApp_Player_", TAG, " ==== USALS ====");
                diseqc12Visibility = View.GONE;
                usalsVisibility = View.VISIBLE;
                btnSaveVisibility = View.VISIBLE;

                mMotorDiseqc12 = null;
                Motor usalsMotor = mDtv.getHWManager().getMotor(EnMotorType.USALS);
                if (usalsMotor instanceof MotorUSALS) {
                    mMotorUSALS = (MotorUSALS) usalsMotor;
                }
                break;
            case NONE:
                LogHelper.debug("HiTvApp_Player_", TAG, " ==== NONE ====");
                diseqc12Visibility = View.GONE;
                usalsVisibility = View.GONE;
                btnSaveVisibility = View.INVISIBLE;

                mMotorDiseqc12 = null;
                mMotorUSALS = null;
                break;
            // An unlisted type hides both panels and the button and leaves the motor objects as
            // they were.
            default:
                LogHelper.debug("HiTvApp_Player_", TAG, "setMotorVisible type : default");
                break;
        }
        mViewSatPos.setVisibility(diseqc12Visibility);
        mViewMotorMove.setVisibility(diseqc12Visibility);
        mViewLongitude.setVisibility(usalsVisibility);
        mViewLatitude.setVisibility(usalsVisibility);
        mBtnMotorSave.setVisibility(btnSaveVisibility);
    }

    /**
     * Reads the motor type from the antenna, selects it in the combo, resolves the matching motor
     * object, and for DiSEqC 1.2 writes the stored position ID into the position combo's text.
     */
    private void refreshAntennaConfigData(DVBSNetwork satellite) {

        // get current motor type
        menCurrentMotorType = mAntenna.getMotorType();
        LogHelper.debug("HiTvApp_Player_", TAG, " ====  menCurrentMotorType  ="
                + menCurrentMotorType);
        mCbxMotorType.setSelectedItem(menCurrentMotorType);

        if (menCurrentMotorType == EnMotorType.DISEQC12) {
            Motor motor = mDtv.getHWManager().getMotor(EnMotorType.DISEQC12);
            if (motor instanceof MotorDiSEqC12) {
                mMotorDiseqc12 = (MotorDiSEqC12) motor;
            }
            mMotorUSALS = null;

            // get current motor position
            mCbxSatellitePosition.setText("" + mAntenna.getMotorPositionID());
        } else if (menCurrentMotorType == EnMotorType.USALS) {
            mMotorDiseqc12 = null;
            Motor motor = mDtv.getHWManager().getMotor(EnMotorType.USALS);
            if (motor instanceof MotorUSALS) {
                mMotorUSALS = (MotorUSALS) motor;
            }
        } else {
            LogHelper.debug("HiTvApp_Player_", TAG, "other logic of refreshAntennaConfigData");
        }

    }

    /**
     * Returns the antenna's result unchanged; 0 means the new type was accepted and recorded in
     * menCurrentMotorType.
     */
    private int updateMotorType(EnMotorType enCrtMotorType) {
        int nRet = mAntenna.setMotorType(enCrtMotorType);
        if (nRet == 0) {
            menCurrentMotorType = enCrtMotorType;
            LogHelper.debug("HiTvApp_Player_", TAG, " ====  menCurrentMotorType="
                    + menCurrentMotorType + ", real motor type="
                    + mAntenna.getMotorType());
        }
        return nRet;
    }

    /**
     * Same validation and toast as onFocusChange without the refill from config; onKey calls it
     * only for non-empty fields.
     */
    private void checkTextChange(View view) {
        int nValue = INVALID_VALUE;
        int maxValue = 0;
        String strName = "";
        if (view.getId() == R.id.id_dvbs_motor_long) {
            nValue = getValidateLong();
            maxValue = HALF_CIRCLE_TENTHS / LONGITUDE_LATITUDE_VALUE_RATE;
            strName = mContext.getString(R.string.str_install_local_long);
            LogHelper.debug("HiTvApp_Player_", TAG, "id_dvbs_motor13_long = " + nValue);
        } else if (view.getId() == R.id.id_dvbs_motor_lati) {
            nValue = getValidateLati();
            maxValue = HALF_CIRCLE_TENTHS / 2 / LONGITUDE_LATITUDE_VALUE_RATE;
            strName = mContext.getString(R.string.str_install_locat_lati);
            LogHelper.debug("HiTvApp_Player_", TAG, "id_dvbs_motor13_lati = " + nValue);
        } else {
            return;
        }
        makeToast(nValue, strName, maxValue);

    }

    /**
     * Shows a toast only for INVALID_VALUE. The message gives the valid range as 0 to maxValue.
     */
    private void makeToast(int nValue, String strName, int maxValue) {
        LogHelper.verbose("HiTvApp_Player_", TAG, "nValue=" + nValue);
        if (INVALID_VALUE == nValue) {
            String strOutOfRange = mContext.getString(R.string.str_install_range_out);
            strOutOfRange = String.format(Locale.ROOT, strOutOfRange,
                strName, 0, maxValue);
            MyToast.makeText(mContext, strOutOfRange, Toast.LENGTH_SHORT).show();
        }
    }

}
