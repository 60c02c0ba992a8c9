/*
 * Shows one dialog for a vehicle, and the title, compared against string resources, picks the
 * kind. It can be a list of output values that sends the chosen position to updateOutput, a plain
 * message with OK, or a list of permitted commands that sends the chosen command for the vehicle's
 * registration. The vehicle and output index arrive only through the four-argument constructor.
 */
package com.ALTALIX.MSTMobile.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.objects.dataModels.CommandModel;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.MSTServicesManager;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class SelectValueDialogFragment extends DialogFragment {

    String title = "";
    String message = "";
	int outputIndex = 0;

    VehicleModel displayedObject;
    public static String lastOutputUpdated  ="";

	
	@SuppressLint("ValidFragment")
	public SelectValueDialogFragment(String title, String message, VehicleModel displayedObject, int outputIndex)
	{
		this.title = title;
		this.message = message;
		this.outputIndex = outputIndex;
		this.displayedObject = displayedObject;
	}
	/**
	 * Used by the framework to re-create a dialog that was showing when its activity was
	 * re-created. The vehicle is not kept, so that copy closes at once (onCreate).
	 */
	public SelectValueDialogFragment() {}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turning off showsDialog stops onCreateDialog from being called, because it would
		// dereference the missing vehicle.
		if (displayedObject == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        //Use the Builder class for convenient dialog construction
		View customTitleView = getActivity().getLayoutInflater().inflate(R.layout.output_value_dialog_fragment, null);
		// The inflated view is added to no parent and serves as the custom title in every branch.
		TextView myTitleTextView = customTitleView.findViewById(R.id.my_title_textView);
    	AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.BisCustomAlertDialogOutput));
		myTitleTextView.setText(title);
        // In this branch, which is the position chosen in R.array.set_output_values and is passed
        // as the new value for the output at outputIndex.
        if (title.equals(getString(R.string.set_output_value)))
        {
        	builder.setCustomTitle(customTitleView)
				.setItems(R.array.set_output_values, (dialog, which) -> {
	        		String unitId = displayedObject.unitId;
	        		String msisdn = displayedObject.msisdn;
	        		int index = outputIndex;
	        		MSTServicesManager.INSTANCE.updateOutput(unitId, msisdn, index, which);
				});		
		}
        else if (title.equals(getString(R.string.set)))
        {
        	builder.setCustomTitle(customTitleView);
        	builder.setMessage(message)
	               .setPositiveButton("OK", (dialog, id) -> {});
        }
        else if (title.equals(getString(R.string.commandSent)))
        {
        	builder.setCustomTitle((customTitleView));
        	builder.setMessage(message)
	               .setPositiveButton("OK", (dialog, id) -> {});
        }
        else
        {
        	// The ids are separated by '|'. For example, "3|7" gives "3" and "7", and each is
        	// parsed with Long.valueOf and looked up in the command table.
        	String[] allValuesIds = DataManager.getInstance().clientPermissionsValuesIds.split("\\|");
        	
        	ArrayList<CommandModel> commandsArrayList = new ArrayList<CommandModel>();
        	ArrayList<String> commandNames = new ArrayList<String>();
      
        	// A reply is expected only when msisdn is non-empty and differs from unitId. For
        	// example, unitId "U1" with msisdn "U1" gives false.
        	boolean vehicleExpectsAReply = !displayedObject.unitId.equals(displayedObject.msisdn) && !displayedObject.msisdn.isEmpty();
        	
        	for (String id: allValuesIds)
        	{
        		CommandModel command = Repository.getUsersDatabase().commandDao().getCommand(Long.valueOf(id));
        		// Commands whose commandsList text contains "Type":1 are listed only when a reply
        		// is expected, and all other commands are always listed.
        		if (command.commandsList.contains("\"Type\":1") && vehicleExpectsAReply)
        		{
        			commandsArrayList.add(command);
    				commandNames.add(command.name);
        		}
        		else if (command.commandsList.contains("\"Type\":1") && !vehicleExpectsAReply)
        		{
        			continue;
        		}
        		else
        		{
    				commandsArrayList.add(command);
    				commandNames.add(command.name);
        		}
        	}

        	// Names and models are added in the same order, so the tapped position which indexes
        	// both commandNames and commandsArrayList.
        	CharSequence[] allValues = commandNames.toArray(new CharSequence[commandNames.size()]);
        	
        	builder.setCustomTitle(customTitleView)
	               .setItems(allValues, (dialog, which) -> {
                       String registrationNumber = displayedObject.registrationNumber;
                       MSTServicesManager.INSTANCE.getCommands(registrationNumber, commandsArrayList.get(which));
			});
        }
        return builder.create();
    }   
}
