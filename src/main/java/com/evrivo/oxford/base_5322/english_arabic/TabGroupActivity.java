package com.evrivo.oxford.base_5322.english_arabic;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import java.util.ArrayList;

/**
 * Child activities are kept as a stack of tags, and the last entry is the one shown.
 */
public class TabGroupActivity extends ActivityGroup 
{
    //The stack of activities
    private ArrayList<String> activityStack;

    /**
     * Each onBackPressed finishes the top child, which reaches finishFromChild and pops one entry.
     * Example: with 3 entries, 2 presses leave the root. The size is read once because the list
     * shrinks.
     */
    protected final void popToRoot() {
		int size = activityStack.size();
		for (int i = 0; i < size - 1; i++) {
			onBackPressed();
		}

    }
    
    @Override
    public void onCreate(Bundle bundle) 
    {
        super.onCreate(bundle);
        //Create the stack of activities
		if (activityStack == null) {
			activityStack = new ArrayList<String>();
		}
        
    }
    
    public final void startChildActivity(String tagID, Intent intent) 
    {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Window window = getLocalActivityManager().startActivity(tagID, intent);
        
        //Add the window and push it to the front
		if (window != null) {
			// A tag is pushed only when the manager returned a window.
			activityStack.add(tagID);
			setContentView(window.getDecorView());
		}
    }
    
    public final boolean hasChildActivities()
    {
    	// The root alone does not count.
    	return activityStack.size() > 1;
    }
    
    @Override
    public void finishFromChild(Activity child) 
    {
        LocalActivityManager manager = getLocalActivityManager();
        
        int topIndex = activityStack.size() - 1;
        //if there is more than the current activity, go up the stack
		if (topIndex > 0) {
			//Destroy the current Activity and remove it from the stack
			manager.destroyActivity(activityStack.get(topIndex), true);
			activityStack.remove(topIndex);
			topIndex--;
			
			//Get the Activity at the top of the stack
			String tagID = activityStack.get(topIndex);
			
			// Restarts the new top with its own intent to get its window back.
			Intent lastIntent = manager.getActivity(tagID).getIntent();
            Window newWindow = manager.startActivity(tagID, lastIntent);
            setContentView(newWindow.getDecorView());
        }
        else
        {
            //If no more Activities, pass it on.
            finish();
        }
    }
    
    @Override 
    public void onBackPressed() 
    {
        //Stop this activity and call the activity's finishFromChild(...) method.
		int cur_index = activityStack.size() - 1;
		String tagID = activityStack.get(cur_index);
		Activity activity = getLocalActivityManager().getActivity(tagID);
		activity.finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back is consumed on key down so it acts only once, on key up.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	onBackPressed();
        	return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
