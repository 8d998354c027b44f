package com.selnelor.tvui.installtion;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.hardware.Motor;
import com.selnelor.dtv.hardware.MotorDiSEqC12;
import com.selnelor.dtv.network.DVBSNetwork;
import com.selnelor.tvui.R;
import com.selnelor.tvui.view.Combox;
import com.selnelor.tvui.view.MyToast;

import java.util.LinkedHashMap;

/**
 * Dialog for setting the west/east limits of a DiSEqC 1.2 motor. Automatic rotation is switched
 * off while it is shown and switched back on in onStop.
 */
public class MotorLimitDialog<T> extends InterceptKeyDialog implements View.OnClickListener, Combox.OnComboxSelectChangeListener<T>
{
    private static final String TAG = "MotorLimitDialog";

    private static final int SET_LIMIT_SUCCESS = 0;

    /**
     * Pause after stopping a continuous move, before the next front-end command such as setLimit
     * or gotoZero is sent.
     */
    private static final int FE_COMMAND_CALL_MIN_SPACE = 150; // ms

    /** combox: limit type */
    private Combox mCbxLimitType = null;

    /** combox: move step */
    private Combox mCbxMoveStep = null;

    /** button: to west */
    private Button mBtnWest = null;

    /** button: to east */
    private Button mBtnEast = null;

    /** button: save */
    private Button mBtnSave = null;

    /** button: motor to reference */
    private Button mBtnGotoRef = null;

    /**
     * Stays null when the hardware manager returns no MotorDiSEqC12; onStart and onStop check for
     * that.
     */
    private MotorDiSEqC12 mMotor = null;

    private Context mContext = null;

    /**
     * True only while a CONTINUE move is running. Step moves never leave it set.
     */
    private boolean mMoving = false;

    public MotorLimitDialog(Context context, DVBSNetwork satellite)
    {
        super(context, R.style.DIM_STYLE);

        // Rejected before any view is inflated.
        if (null == satellite)
        {
            throw new IllegalArgumentException("init motor limit setting dialog failed!");
        }

        mContext = context;

        View dialogView = LayoutInflater.from(context).inflate(
            R.layout.install_dvbs_limit,
            null,
            false);

        setContentView(dialogView, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));

        // Must run before refreshView, which uses the controls set here.
        initCtrl(dialogView);

        /** get DiSEqC1.2 motor which is used */
        DTV dtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        Motor motor = dtv.getHWManager().getMotor(Motor.EnMotorType.DISEQC12);

        if (motor instanceof MotorDiSEqC12)
        {
            mMotor = (MotorDiSEqC12)motor;
        }

        mMoving = false;

        /** enable/disable ui item according to motor type */
        refreshView(satellite.getAntenna().getMotorType() != Motor.EnMotorType.NONE);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        /** disable auto rotate when set limit */
        if (null != mMotor)
        {
            // Keeps the motor from being rotated automatically while limits are being adjusted.
            mMotor.setAutoRolationSwitch(false);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        if (null != mMotor)
        {
            /** stop motor to move when exit set limit */
            if (mMoving)
            {
                // A nonzero result from stopMove leaves mMoving true.
                mMoving = mMotor.stopMove() != 0;
            }

            /** enable auto rotate when exit set limit */
            mMotor.setAutoRolationSwitch(true);
        }
    }

    @Override
    public void onClick(View v)
    {
        if ((v.getId() == R.id.id_motor_limit_move_west)
            || (v.getId() == R.id.id_motor_limit_move_east))
        {
            boolean bIsWest = v.getId() == R.id.id_motor_limit_move_west;
            Object stepTag = mCbxMoveStep.getTag();

            if (stepTag instanceof Motor.EnMotorMoveType)
            {
                Motor.EnMotorMoveType moveType = (Motor.EnMotorMoveType)stepTag;

                // While a continuous move runs, the pressed button acts as a stop button.
                if (mMoving)
                {
                    /** currently motor is moving, stop it when move to east or west button was pressed */
                    mMoving = mMotor.stopMove() != 0;

                    /** enable east and west button when stop move motor */
                    mBtnWest.setEnabled(true);
                    mBtnEast.setEnabled(true);
                    mBtnWest.setFocusable(true);
                    mBtnEast.setFocusable(true);

                    /** set move button name */
                    mBtnWest.setText(mContext.getString(R.string.str_install_to_west));
                    mBtnEast.setText(mContext.getString(R.string.str_install_to_east));
                }
                else
                {
                    /** currently motor is stop, move motor when to west or to east button was pressed */
                    mMoving = mMotor.move(moveType, bIsWest) == 0;

                    /** disable east or west button while motor is moving when use continue step */
                    if (moveType == Motor.EnMotorMoveType.CONTINUE && mMoving)
                    {
                        // The pressed button becomes the stop button and the opposite one is
                        // disabled, so a reversing move cannot be started mid-move.
                        if (bIsWest)
                        {
                            mBtnEast.setEnabled(false);
                            mBtnEast.setFocusable(false);

                            mBtnWest.setText(mContext.getString(R.string.str_install_stop_move));
                        }
                        else
                        {
                            mBtnWest.setEnabled(false);
                            mBtnWest.setFocusable(false);
                            mBtnEast.setText(mContext.getString(R.string.str_install_stop_move));
                        }
                    }
                    else
                    {
                        // FAST and SLOW steps and a failed move are not tracked as moving, so the
                        // next press starts another move, not a stop.
                        mMoving = false;
                    }
                }
            }
            else
            {
                LogHelper.debug("HiTvApp_Player_", TAG, "other logic of onClick");
            }
        }
        else if (R.id.id_motor_limit_save == v.getId())
        {
            motorLimitSave();
        }
        else if (R.id.id_motor_limit_refrence == v.getId())
        {
            motorLimitGotoReference();
        }
        else
        {
            LogHelper.debug("HiTvApp_Player_", TAG, "other logic of onClick");
        }
    }

    private void motorLimitGotoReference()
    {
        /** stop motor when save or move to reference */
        stopMoveAndResetButtons();
        // stopMoveAndResetButtons runs first, so a continuous move is stopped and the pause is
        // taken before gotoZero.
        mMotor.gotoZero();
    }

    private void motorLimitSave()
    {
        /** stop motor when save or move to reference */
        stopMoveAndResetButtons();

        int sret;
        String strTip = mContext.getString(R.string.str_save_success);

        /** according to the limit type, set the motor limit */
        Object limitTag = mCbxLimitType.getTag();
        if (limitTag instanceof Motor.EnLimitType)
        {
            // Any nonzero result is reported as a failed save.
            sret = mMotor.setLimit((Motor.EnLimitType)limitTag);

            if (sret != SET_LIMIT_SUCCESS)
            {
                strTip = mContext.getString(R.string.str_save_fail);
            }
        }

        MyToast.makeText(mContext, strTip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops a running continuous move, restores both direction buttons and their labels, then
     * waits FE_COMMAND_CALL_MIN_SPACE ms. It does nothing when no move is running.
     */
    private void stopMoveAndResetButtons()
    {
        if (mMoving)
        {
            /** currently motor is moving, stop it when save or move to reference button was pressed */
            mMoving = mMotor.stopMove() != 0;

            /** enable east and west button when stop move motor */
            mBtnWest.setEnabled(true);
            mBtnEast.setEnabled(true);
            mBtnWest.setFocusable(true);
            mBtnEast.setFocusable(true);

            /** set move button name */
            mBtnWest.setText(mContext.getString(R.string.str_install_to_west));
            mBtnEast.setText(mContext.getString(R.string.str_install_to_east));

            /** wait for stop motor move before the next front-end command */
            SystemClock.sleep(FE_COMMAND_CALL_MIN_SPACE);
        }
    }

    /**
     * Called after the current selected item in a combox changes.
     * 
     * @param anchorView
     *            - view that is host selector list view.
     * @param text
     *            - current selected item text.
     * @param tag
     *            - current selected item tag.
     * @param position
     *            - current selected item position.
     */
    @Override
    public void onComboxSelectChange(View anchorView, String text, T tag, int position)
    {
        /** stop move motor when select limit type combox or move step combox current motor is moving */
        if (1 == mMotor.stopMove())
        {
            // stopMove is called on every selection change, whether or not a move is running.
            LogHelper.debug("HiTvApp_Player_", TAG, "motor stop move success");
        }
        else
        {
            LogHelper.debug("HiTvApp_Player_", TAG, "motor stop move fail");
        }

        /** if current motor is moving, set it to false when select a combox */
        mMoving = false;
        mBtnWest.setEnabled(true);
        mBtnEast.setEnabled(true);
        mBtnWest.setFocusable(true);
        mBtnEast.setFocusable(true);
        mBtnWest.setText(mContext.getString(R.string.str_install_to_west));
        mBtnEast.setText(mContext.getString(R.string.str_install_to_east));

        // Either combox restores both direction buttons. With DISABLE selected in the limit type
        // combox, the step combox and both direction buttons are turned off.
        if (anchorView.getId() == R.id.id_motor_limit_type)
        {
            /** enable/disable east/west/move step button according to limit type */
            boolean bEnable = Motor.EnLimitType.DISABLE != mCbxLimitType.getTag();

            mCbxMoveStep.setEnabled(bEnable);
            mBtnWest.setEnabled(bEnable);
            mBtnEast.setEnabled(bEnable);

            mCbxMoveStep.setFocusable(bEnable);
            mBtnWest.setFocusable(bEnable);
            mBtnEast.setFocusable(bEnable);
        }
    }

    private void initCtrl(View view)
    {
        /** init limit type combox */
        mCbxLimitType = (Combox)view.findViewById(R.id.id_motor_limit_type);

        // LinkedHashMap keeps insertion order, so the list shows West, East, Disable in that
        // order.
        LinkedHashMap<String, Object> mapLimitType = new LinkedHashMap<String, Object>();

        mapLimitType.put(mContext.getString(R.string.str_install_west), Motor.EnLimitType.WEST);
        mapLimitType.put(mContext.getString(R.string.str_install_east), Motor.EnLimitType.EAST);
        mapLimitType.put(mContext.getString(R.string.str_install_disable), Motor.EnLimitType.DISABLE);

        mCbxLimitType.setData(mapLimitType);
        mCbxLimitType.setOnSelectChangeListener(this);

        /** init move step combox */
        mCbxMoveStep = (Combox)view.findViewById(R.id.id_motor_limit_step);

        LinkedHashMap<String, Object> mapMoveStep = new LinkedHashMap<String, Object>();

        // The shown text is the enum's toString value.
        mapMoveStep.put(Motor.EnMotorMoveType.CONTINUE.toString(), Motor.EnMotorMoveType.CONTINUE);
        mapMoveStep.put(Motor.EnMotorMoveType.FAST.toString(), Motor.EnMotorMoveType.FAST);
        mapMoveStep.put(Motor.EnMotorMoveType.SLOW.toString(), Motor.EnMotorMoveType.SLOW);

        mCbxMoveStep.setData(mapMoveStep);
        mCbxMoveStep.setOnSelectChangeListener(this);

        /** init control button */
        mBtnWest = (Button)view.findViewById(R.id.id_motor_limit_move_west);
        mBtnEast = (Button)view.findViewById(R.id.id_motor_limit_move_east);
        mBtnGotoRef = (Button)view.findViewById(R.id.id_motor_limit_refrence);
        mBtnSave = (Button)view.findViewById(R.id.id_motor_limit_save);

        mBtnWest.setOnClickListener(this);
        mBtnEast.setOnClickListener(this);
        mBtnGotoRef.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
    }

    /**
     * Enables or disables every control together. The constructor passes false when the antenna's
     * motor type is NONE.
     */
    private void refreshView(boolean bEnable)
    {
        /** enable/disable limit type combox */
        mCbxLimitType.setEnabled(bEnable);

        /** enable/disable move step combox */
        mCbxMoveStep.setEnabled(bEnable);

        /** enable/disable east/west button */
        mBtnWest.setEnabled(bEnable);
        mBtnEast.setEnabled(bEnable);

        /** enable/disable save button */
        mBtnSave.setEnabled(bEnable);

        /** enable/disable move to reference button */
        mBtnGotoRef.setEnabled(bEnable);

        /** set limit type combox focusable */
        mCbxLimitType.setFocusable(bEnable);

        /** set move step combox focusable */
        mCbxMoveStep.setFocusable(bEnable);

        /** set east/west button focusable */
        mBtnWest.setFocusable(bEnable);
        mBtnEast.setFocusable(bEnable);

        /** set save button focusable */
        mBtnSave.setFocusable(bEnable);

        /** set move to reference button focusable */
        mBtnGotoRef.setFocusable(bEnable);
    }
}
