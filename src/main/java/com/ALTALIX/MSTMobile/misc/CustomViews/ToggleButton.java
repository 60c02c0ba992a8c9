/*
 * Keeps an integer state of 0 or 1 that flips on each click. performClick advances the state
 * before normal click handling, so click listeners read the new value from getState. setState
 * ignores values outside 0 and 1, and nextState and previousState wrap around at both ends.
 */
package com.ALTALIX.MSTMobile.misc.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.ALTALIX.MSTMobile.R;

/**
 * Text view that cycles between two states on each click.
 */
public class ToggleButton extends AppCompatTextView implements View.OnTouchListener {
    private int _state = 0;

    public ToggleButton(Context context) {
        super(context);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event){
        return false;
    }
    @Override
    public boolean performClick() {
        // Runs before super.performClick, so an OnClickListener already sees the flipped state.
        nextState();

        return super.performClick();
    }

    public void setState(int state) {
        // For example, setState(2) or setState(-1) leaves the current state unchanged.
        if(state>-1 && state<2)
            _state=state;
    }

    public int getState() {
        return _state;
    }


    public void nextState(){
        _state++;
        // Wraps 1 back to 0.
        if(_state>1) _state = 0;
    }

    public void previousState(){
        _state--;
        // Wraps 0 round to 1.
        if(_state<0) _state = 1;
    }

    private static final int[] STATE_ONE_SET = { R.attr.state_one };
    private static final int[] STATE_TWO_SET = { R.attr.state_two };
}
