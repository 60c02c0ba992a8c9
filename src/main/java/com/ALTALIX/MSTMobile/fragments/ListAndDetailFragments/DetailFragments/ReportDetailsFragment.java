package com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.fragments.SupportFragments.DetailsFragment;
import com.ALTALIX.MSTMobile.misc.CustomViews.ContactsCompletionView;
import com.ALTALIX.MSTMobile.misc.CustomViews.ReportParamViewHolder;
import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.misc.ReportFormManager;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.oldDataModels.ReportModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.MSTServicesManager;
import com.ALTALIX.MSTMobile.serviceManagers.Messenger;
import com.ALTALIX.formlib.FormManager;
import com.ALTALIX.formlib.FormParameter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class ReportDetailsFragment extends DetailsFragment implements Observer {
	private LinearLayout parent;

	//all parameter objects
	private LinkedHashMap<String, ReportParamViewHolder> parameterViews = new LinkedHashMap<>();

	ScrollView scrollView = null;

	//_______________________________________________________
	public ReportDetailsFragment() {

	}
	//_______________________________________________________
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		inflater.inflate(R.menu.action_report, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.SubmitReportRequest:
				// Notify completion view that "Done" button was hit
				View focus = getActivity().getCurrentFocus();
				// The completion view commits any pending typed text before the required-parameter
				// check reads the answers.
				if (focus instanceof ContactsCompletionView){
					((ContactsCompletionView) focus).handleDone();
					focus.clearFocus();
				}

				if (ReportFormManager.getInstance().allRequiredAnswered(((ReportModel)displayedObject).params)){

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_reqest_report, null);

					final EditText subject = (EditText) v.findViewById(R.id.RequestReport_Subject);
					final EditText msg = (EditText) v.findViewById(R.id.RequestReport_Msg);
					builder.setView(v);

					builder.setMessage(R.string.dialog_requestReportTitle).setPositiveButton(R.string.send, (dialog, which) -> {
						// The request body is the form's answers plus ReportCode. The two fields
						// below are read when Send is pressed, not when the dialog opens.
						JSONObject json = JSONUtils.addKV(ReportFormManager.getInstance().getResponseJson(((ReportModel)displayedObject).params), "ReportCode", ((ReportModel)displayedObject).code);
						JSONUtils.addKV(json, "RequestedBy", subject.getText());
						JSONUtils.addKV(json, "AddedText", msg.getText());

						MSTServicesManager.INSTANCE.requestReport(json);

					}).setNegativeButton(android.R.string.cancel, (dialog, id) -> {
						//Nothing required
					});

					AlertDialog alert = builder.create();
					alert.show();

				} else {
					Toast.makeText(getActivity().getBaseContext(), "Not All Required Parameters Answered", Toast.LENGTH_LONG).show();
				}


				// The submit item is reported as handled even when only the toast is shown. Other
				// items return false so they can be handled elsewhere.
				return true;
			default:
				return false;
		}
	}
	//_______________________________________________________
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(layoutInflater, container, savedInstanceState);

		// Without this, onCreateOptionsMenu is never called and the submit item never appears.
		setHasOptionsMenu(true);



		// The report saved in onSaveInstanceState is restored here, before updateView reads
		// displayedObject.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("DetailViewShown")) {
				if (savedInstanceState.getBoolean("DetailViewShown")) {
					displayedObject = savedInstanceState.getParcelable("DetailViewReport");


				}
			}
		}

		scrollView = layout.findViewById(R.id.ReportDetail_ScrollView);
		scrollView.setSmoothScrollingEnabled(true);

		parent = layout.findViewById(R.id.ReportDetail_LinearView);

		updateView();
		return layout;
	}


	//_______________________________________________________
	@SuppressLint("StaticFieldLeak")
	@Override
	public void updateView() {
		super.updateView();

		// Clearing the container, the holder map and the form manager first keeps repeated calls
		// from stacking duplicate views.
		parent.removeAllViews();
		parameterViews.clear();
		ReportFormManager.getInstance().clearAllParametersAndRefresh();

			// Parameters and holders are prepared off the main thread. Views are inflated and
			// attached only in onPostExecute, on the UI thread.
			new AsyncTask<Void, Void, Void>(){
				@Override
				protected Void doInBackground(Void... voids) {
					// Holders are created only when the manager reports no parameters. Otherwise
					// parameterViews stays empty after the clear above, and no views are added on
					// post-execute.
					if (ReportFormManager.getInstance().parametersSize() == 0){
						//Getting Parameters
						for (String parameterCode : ((ReportModel)displayedObject).params) {
							if (DataManager.getInstance().reportParams.get(parameterCode) != null) {
								FormParameter parameter = new FormParameter(DataManager.getInstance().reportParams.get(parameterCode));

								if (((ReportModel)displayedObject).parameterRules.containsKey(parameterCode)) {
									for (String key : ((ReportModel)displayedObject).parameterRules.get(parameterCode).keySet()) {
										if (key.equalsIgnoreCase("MaxValue")) {
											parameter.setMaxTemplate(((ReportModel)displayedObject).parameterRules.get(parameterCode).get(key));
										} else if (key.equalsIgnoreCase("MinValue")) {
											parameter.setMinTemplate(((ReportModel)displayedObject).parameterRules.get(parameterCode).get(key));
										} else if (key.equalsIgnoreCase("DefaultValue")) {
											parameter.setDefaultTemplate(((ReportModel)displayedObject).parameterRules.get(parameterCode).get(key));
										}
									}

								}

								ReportFormManager.getInstance().addParameter(parameter);
								if (ReportFormManager.getInstance().getParameter(parameterCode) != null) {

									ReportParamViewHolder paramViewHolder = new ReportParamViewHolder(ReportFormManager.getInstance().getParameter(parameterCode), BISApp.appContext, getActivity());
									parameterViews.put(parameterCode, paramViewHolder);
								}
							}
						}

					}

					for (FormParameter param : ReportFormManager.getInstance().getParametersIterator()){
						ReportFormManager.getInstance().updateLinkedParamMap(param);
						if (param.subParamNames.size() > 0){
							ArrayList<Integer> toRemove = new ArrayList<>();
							for (Integer val : param.subParamNames.keySet()){
								ArrayList<String> toRemoveParam = new ArrayList<>();
								for (String paramName : param.subParamNames.get(val)){
									// Keep only known sub params that don't already have a view
									if (!parameterViews.containsKey(paramName) && DataManager.getInstance().reportParams.keySet().contains(paramName)){
										continue;
									}
									toRemoveParam.add(paramName);
								}

								// Removals are collected first and applied afterwards, so neither
								// the name list nor the group keys change while they are being
								// iterated.
								for (String toRemParamName : toRemoveParam){
									param.subParamNames.get(val).remove(toRemParamName);

									// Once a group's list is empty, its key is queued so the whole
									// group is dropped below.
									if (param.subParamNames.get(val).size() == 0){
										toRemove.add(val);
									}
								}
							}
							for (Integer val : toRemove) {
								param.subParamNames.remove(val);
							}
						}
					}


					return null;
				}

				@Override
				protected void onPostExecute(Void v){
					LayoutInflater inflater = LayoutInflater.from(parent.getContext());

					for (ReportParamViewHolder paramViewHolder : parameterViews.values()) {
						final ViewGroup view = paramViewHolder.getView(inflater, BISApp.generateViewId());
						Utilities.setUpDismisKeyboardListeners(view, getActivity());
						parent.addView(view);
					}

					parent.invalidate();
					//Scroll back to the top once the views are in place.
					parent.postDelayed(() -> scrollView.scrollTo(0, 0),0);
				}

			}.execute();
	}

	@Override
	public void update(Observable observable, Object o) {
		// Only notifications from ReportFormManager are handled here. The payload is assumed to be
		// a ParameterUpdateNotification.
		if (observable == ReportFormManager.getInstance()){
			FormManager.ParameterUpdateNotification message = (FormManager.ParameterUpdateNotification)o;
			if (message.needsUpdateView){
				//Needs to refresh textbox options
				//This is for when a link param has new values it needs to represent.
				parameterViews.get(message.parameterName).updateView(true, getActivity());
			}

			FormParameter currentParam = ReportFormManager.getInstance().getParameter(message.parameterName);
			if (currentParam.subParamNames.size() > 0){

				/*Contains all of the parameters that should have a view
				* This way if there are two of the same parameter in different sub param groups
				* It'll still only attempt to add it once */
				HashSet<String> paramAddedList = new HashSet<>();
				/*Contains a list of parameters that should no longer have a view
				* This will ensure that when moving from one sub param group to another,
				* a parameter is not removed if its in the new sub param group */
				ArrayList<String> paramRemoveList = new ArrayList<>();

				/*Iterate through all sub param groups, finding parameters that
				* should and shouldn't have a view.*/
				for (Integer integer : currentParam.subParamNames.keySet()){

					/*Is the current group the selected group.*/
					boolean shownAlready = (int)currentParam.currentIntValue == integer;

					if (shownAlready){
						/*Add all parameters from the current group, we know all of these
						* will need a view.*/
						paramAddedList.addAll(currentParam.subParamNames.get(integer));
					}

					/*We iterate through all of the parameter names for this subParamGroup.*/
					for (String subParam : currentParam.subParamNames.get(integer)){
						/*If a view exists for the parameter and we are not in the shown group.*/
						if (parameterViews.containsKey(subParam) && !shownAlready){
							/*Check to be sure that this didn't just get added for a different subParamGroup,
							* and that it's not a duplicate, then add it.*/
							if (!paramAddedList.contains(subParam) && !paramRemoveList.contains(subParam)){
								paramRemoveList.add(subParam);
							}
						}
					}
				}

				//Keeps only parameters that need to be removed.
				paramRemoveList.removeAll(paramAddedList);

				//Removes all pre-existing parameters.
				paramAddedList.removeAll(parameterViews.keySet());

				for (String param : paramRemoveList){
					// The holder and the form parameter go, and the view is detached from whichever
					// container currently holds it.
					ReportParamViewHolder holder = parameterViews.remove(param);
					ReportFormManager.getInstance().removeParameters(param);
					((ViewGroup)holder.view.getParent()).removeView(holder.view);
				}

				for (String param : paramAddedList){
					//For each subParam we have, we check to see if we need to add the view.
					int addedViewId = BISApp.generateViewId();
					// A view is built only when the form manager does not already hold this
					// parameter and DataManager has a definition for it. Names failing either
					// check get no view.
					if (!ReportFormManager.getInstance().getParameterNames().contains(param)
							&& DataManager.getInstance().reportParams.get(param) != null){
						FormParameter parameter = new FormParameter(DataManager.getInstance().reportParams.get(param));

						//Need to create a new parameter instance to make the deep copy happen.
						Parcel parcel = Parcel.obtain();
						parcel.writeValue(parameter);
						parcel.setDataPosition(0);
						parameter = (FormParameter) parcel.readValue(FormParameter.class.getClassLoader());
						parcel.recycle();

						ReportFormManager.getInstance().addParameter(parameter);
						ReportParamViewHolder paramViewHolder = new ReportParamViewHolder(ReportFormManager.getInstance().getParameter(param), parent.getContext(), getActivity());

						parameterViews.put(param, paramViewHolder);




						LayoutInflater inflater = (LayoutInflater) layout.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						ViewGroup view = parameterViews.get(param).getView(inflater, addedViewId);
						Utilities.setUpDismisKeyboardListeners(view, getActivity());

						// New sub-parameter views go into the changed parameter's own
						// subParamGroup container, not into the top-level parent list.
						parameterViews.get(message.parameterName).viewHolder.subParamGroup.addView(view);

					}
				}

				// This runs as a separate pass, after every new parameter has been registered with
				// the form manager in the loop above.
				for (String param : paramAddedList){
					if (ReportFormManager.getInstance().getParameter(param) != null){
						ReportFormManager.getInstance().updateLinkedParamMap(ReportFormManager.getInstance().getParameter(param));
					}
				}

				if (paramAddedList.size() > 0){
					final ViewGroup viewGroup = parameterViews.get(message.parameterName).viewHolder.subParamGroup;
					// Posting delays the scroll until the new children have been laid out. Before
					// that, getMeasuredHeight would not include them.
					viewGroup.post(new Runnable() {
						@Override
						public void run() {
							scrollView.smoothScrollBy(0, viewGroup.getScrollY() + viewGroup.getMeasuredHeight());
						}
					});
				}
			}
		}
	}


	@Override
	public void onDetach() {
		super.onDetach();

		ReportFormManager.getInstance().deleteObserver(this);
	}
	//_______________________________________________________
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back in onCreateView.
		outState.putBoolean("DetailViewShown", true);
		outState.putParcelable("DetailViewReport", (ReportModel)displayedObject);
		ReportFormManager.getInstance().deleteObserver(this);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		DataManager.getInstance().addObserver(this);
		Messenger.getInstance().addObserver(this);
		ReportFormManager.getInstance().addObserver(this);
	}

	//_______________________________________________________

	@Override
	protected boolean displayHeader() {
		return false;
	}
	//_______________________________________________________
	@Override
	public String getTAG() {
		return "ReportDetailsFragment";
	}

	@Override
	protected int getLayoutResourceID() {
		return R.layout.report_detail_screen;
	}

}
