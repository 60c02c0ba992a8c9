package com.ALTALIX.formlib;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Observable;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide form state shared through getInstance(). Observers receive a
 * ParameterUpdateNotification when a dependent parameter is reset, or when a parent with
 * sub-parameters changes.
 */
public class FormManager extends Observable {
	private static FormManager instance;
	/**
	 * parameters and parameterIndexes are parallel: entry i of one matches entry i of the other,
	 * so every add or remove must touch both.
	 */
	protected ArrayList<FormParameter> parameters = new ArrayList<FormParameter>();
	protected ArrayList<String> parameterIndexes = new ArrayList<String>();
	/**
	 * Maps a parameter name to the other parameter names that its max, min or default templates
	 * read.
	 */
	private TreeMap<String, HashSet<String>> linkedParameters = new TreeMap<String, HashSet<String>>();
	/**
	 * Reference instant for Date, DateTime and Time parameters. Templates see these as offsets
	 * from this instant, not as epoch milliseconds.
	 */
	public Date currentDate;

	private static final class CALCULATOR
	{
		public static double add (double a, double b)
		{
			return a + b;
		}

		public static double minus (double a, double b)
		{
			return a - b;
		}

		public static double multiply (double a, double b)
		{
			return a * b;
		}

		public static double divide (double a, double b)
		{
			return a / b;
		}
	}

	public enum CalculationType
	{
		Minus,
		Add,
		Multiply,
		Divide,
	}

	public class ParameterUpdateNotification
	{
		public ParameterUpdateNotification (String name, boolean updateView)
		{
			this.parameterName = name;
			this.needsUpdateView = updateView;
		}
		public String parameterName;
		public boolean needsUpdateView = false;
	}
	/**
	 * Singleton method.
	 *
	 * @return FormManager instance
	 */
	public static FormManager getInstance() {
		if (instance == null)
		{
			instance = new FormManager();
			instance.currentDate = new Date();
		}
		return instance;
	}

	/**
	 * Add a FormParameter to form manager.
	 * Manager keeps all templates in array list and parameter names in another array for easier query.
	 * 
	 * @param parameter template
	 */
	public void addParameter(ParameterTemplate parameter) {
		// FormParameter's constructor evaluates its templates against the manager as it stands
		// now. A template naming a parameter added later therefore resolves to the fallback value,
		// so add referenced parameters first.
		FormParameter newParameter = new FormParameter(parameter);
		parameters.add(newParameter);
		parameterIndexes.add(newParameter.name);
	}

	/**
	 * Clear all parameters
	 */
	public void clearAllParametersAndRefresh() {
		parameters.clear();
		parameterIndexes.clear();
		linkedParameters.clear();
		// A new reference date shifts every Date and Time offset that templates compute
		// afterwards.
		currentDate = new Date();
	}
	
	/**
	 * Remove a Parameter from current formManager
	 * @param parameterName
	 */
	public void removeParameters(String parameterName) {
		if (parameterIndexes.contains(parameterName)) {
			// The index is read before the name is removed; swapping the two lines would look up
			// index -1.
			parameters.remove(parameterIndexes.indexOf(parameterName));
			parameterIndexes.remove(parameterName);
			linkedParameters.remove(parameterName);
		}
	}

	/**
	 * Get a FormParameter by name
	 * 
	 * @param name parameter name
	 * @return parameter that matches name
	 */
	public FormParameter getParameter(String name) {
		if (parameterIndexes.indexOf(name) != -1)
			return parameters.get(parameterIndexes.indexOf(name));
		else
			return null;
	}

	/**
	 * Get current parameters number
	 * 
	 * @return parameters number
	 */
	public int parametersSize() {
		return parameters.size();
	}

	public Iterable<? extends FormParameter> getParametersIterator()
	{
		return parameters;
	}

	/**
	 * Get all parameter names
	 * 
	 * @return parameter names
	 */
	public ArrayList<String> getParameterNames() {
		// Returns the live list. Removing or reordering names through it breaks the alignment with
		// parameters.
		return parameterIndexes;
	}

	/**
	 * Get max value of a parameter.
	 * If max value depends on other parameters, this value will get automatically 
	 * updated when value of linked parameters updated
	 * 
	 * @param parameter
	 * @return max value
	 */
	public double getMaxValue(FormParameter parameter) {
		return getValue(parameter.getMaxTemplate(), FormParameter.MAX_DEFAULT_VALUE);
	}

	/**
	 * Get min value of a parameter.
	 * If min value depends on other parameters, this value will get automatically 
	 * updated when value of linked parameters updated
	 * 
	 * @param parameter
	 * @return min value
	 */
	public double getMinValue(FormParameter parameter) {
		return getValue(parameter.getMinTemplate(), FormParameter.MIN_DEFAULT_VALUE);
	}

	/**
	 * Get default value of a parameter.
	 * If default value depends on other parameters, this value will get automatically 
	 * updated when value of linked parameters updated
	 * 
	 * @param parameter
	 * @return default value
	 */
	public double getDefaultValue(FormParameter parameter) {
		// An empty or unparseable default template falls back to MIN_DEFAULT_VALUE, which is 0.
		return getValue(parameter.getDefaultTemplate(), FormParameter.MIN_DEFAULT_VALUE);
	}

	/**
	 * Get value decoded from a parameter template.
	 * The value may be calculated based pre-set parameter relationship and saved value of each parameter
	 * 
	 * @param template parameter template
	 * @param defaultValue 
	 * @return decoded value
	 */
	public double getValue(String template, int defaultValue) {
		// Template forms: empty gives defaultValue; text without '#' is a plain number; "#name"
		// reads a parameter; "#a#Op#b" applies Op to two operands, each a parameter name or a
		// number. Example: "#Age#Minus#18" with Age 30 gives 12.0.
		if (!template.equalsIgnoreCase("")) {
			if (!template.contains("#")) {
				try {
					return Double.parseDouble(template);
				} catch (NumberFormatException exception) {
					return defaultValue;
				}
			} else {
				int lastIndex = -1;
				String templateCopy = template;
				// Parenthesised groups are evaluated first and replaced by their result text.
				// Example: "#(#A#Add#B)#Multiply#2" with A 2 and B 3 becomes "#5.0#Multiply#2",
				// giving 10.0.
				Matcher m = Pattern.compile("\\([^\\(\\)]*\\)").matcher(template);
				while (m.find(lastIndex + 1)) {
					lastIndex = m.start();
					String subTemplate = m.group(0);
					subTemplate = subTemplate.replace("(", "");
					subTemplate = subTemplate.replace(")", "");
					double value = getValue(subTemplate, 0);
					templateCopy = templateCopy.replace("(" + subTemplate + ")", "" + value);
				}
	
				// Decode formula: #param1#operator#param2
				if (templateCopy.split("#").length == 4) {
					ArrayList<String> components = new ArrayList<String>(
							Arrays.asList(templateCopy.split("#")));
					components.remove(0);
					// Enum.valueOf is case-sensitive: the operator must be exactly Minus, Add,
					// Multiply or Divide, or IllegalArgumentException reaches the caller.
					CalculationType operator = CalculationType
							.valueOf(CalculationType.class, components.get(1));
					// -1 marks an unresolved operand. An unset parameter also holds -1, so it is
					// reparsed as a literal and counts as 0 unless its name is numeric.
					double param1 = -1;
					double param2 = -1;
	
					if (parameterIndexes.contains(components.get(0))) {
						param1 = getValueForParameter(components.get(0));
	
					}
	
					if (parameterIndexes.contains(components.get(2))) {
						param2 = getValueForParameter(components.get(2));
					}
	
					if (param1 == -1) {
						try {
							param1 = Double.parseDouble(components.get(0));
						} catch (NumberFormatException e) {
							param1 = 0;
						}
					}
	
					if (param2 == -1) {
						try {
							param2 = Double.parseDouble(components.get(2));
						} catch (NumberFormatException e) {
							param2 = 0;
						}
					}
	
					switch (operator) {
					case Minus:
						return CALCULATOR.minus(param1, param2);
					case Add:
						return CALCULATOR.add(param1, param2);
					// Double division: a zero divisor gives Infinity or NaN rather than an
					// exception.
					case Divide:
						return CALCULATOR.divide(param1, param2);
					case Multiply:
						return CALCULATOR.multiply(param1, param2);
					default:
						return defaultValue;
					}
				} else if (templateCopy.split("#").length == 2) {
					String param = templateCopy.replace("#", "");
					if (parameterIndexes.contains(param)) {
						return getValueForParameter(param);
					} else {
						return defaultValue;
					}
				}
			}
		}
		return defaultValue;
	}

	/**
	 * Get value of a parameter saved in manager. The value saved in parameter depends on parameter data type
	 * 
	 * @param name - name of the parameter
	 * @return value of the parameter
	 */
	private double getValueForParameter(String name) {
		// Precondition: name is registered. Date values become days from currentDate and DateTime
		// and Time values become seconds, both fractional because the arithmetic is double.
		// Example: a date 36 hours after currentDate gives 1.5.
		FormParameter param = parameters.get(parameterIndexes.indexOf(name));
		if (param.type == ParameterTemplate.ParameterType.Date) {
			return (param.currentIntValue - currentDate.getTime()) / 1000 / 60 / 60 / 24;
		} else {
			if (param.type == ParameterTemplate.ParameterType.DateTime || param.type == ParameterTemplate.ParameterType.Time) {
				return (param.currentIntValue - currentDate.getTime()) / 1000;
			}
			return param.currentIntValue;
		}
	}


	/**
	 * Updated linked parameter map by parsing templates of each parameter.
	 * This map tells how parameters are linked to others and it is used to keep parameter values consistent
	 * 
	 * @param parameter
	 */
	public void updateLinkedParamMap(FormParameter parameter) {
		// A token from splitting a template on '#' is kept only if it names a registered parameter
		// other than this one. Call this after all referenced parameters are added. An empty
		// result leaves any earlier entry in place.
		HashSet<String> linkedParamInThisTemplate = new HashSet<String>();
		HashSet<String> params = new HashSet<String>();
		if (parameter.getMaxTemplate().contains("#")) {
			params.addAll(Arrays.asList(parameter.getMaxTemplate().split("#")));
		}
		if (parameter.getMinTemplate().contains("#")) {
			params.addAll(Arrays.asList(parameter.getMinTemplate().split("#")));
		}
		if (parameter.getDefaultTemplate().contains("#")) {
			params.addAll(Arrays.asList(parameter.getDefaultTemplate().split(
					"#")));
		}
		// Filter all static numbers by retaining parameters only
		params.retainAll(parameterIndexes);
		if (params.size() > 0) {
			for (String param : params)
				if (!param.equalsIgnoreCase(parameter.name))
					linkedParamInThisTemplate.add(param);
		}

		if (linkedParamInThisTemplate.size() > 0)
			linkedParameters.put(parameter.name, linkedParamInThisTemplate);
	}
	

	/**
	 * Update value of a parameter and notify watchers of the change.
	 * 
	 * @param parameterName - name of the parameter
	 * @param newValueString - new value of the parameter
	 */
	public boolean parameterValueUpdated(String parameterName,
			String newValueString) {
		// Turns the text into the number used by templates and range checks. -1 means rejected,
		// and types without a case are always rejected. parameterName must be registered.
		double newValue = -1;
		int parameterIndex = parameterIndexes.indexOf(parameterName);
		switch (parameters.get(parameterIndex).type) {
		case Decimal:
			try {
				newValue = Double.valueOf(newValueString);
			} catch (NumberFormatException exception) {
				newValue = -1;
			}
			break;
		case Integer:
			try {
				newValue = Double.valueOf(newValueString);
			} catch (NumberFormatException exception) {
				newValue = -1;
			}
			break;
		case String:
			// String stores its length.
			newValue = newValueString.length();
			break;
		case Selection:
			try {
				// Max above 1 means multi-select: "a:b:c" counts as 3, and empty text counts as 0.
				if (parameters.get(parameterIndex).currentMaxValue > 1) {
					if (!newValueString.equalsIgnoreCase(""))
						newValue = newValueString.split(":").length;
					else
						newValue = 0;
				} else {
					// Text containing '#' maps to index 0. Text not among the options gives -1 and
					// is rejected.
					if (newValueString.contains("#"))
						newValue = 0;
					else
						newValue = parameters.get(parameterIndex).selectionOptions.indexOf(newValueString);
				}
			} catch (NumberFormatException exception) {
				newValue = -1;
			}
			break;
		case EmailAddress:
			// split drops trailing empty items, so "x,y," counts as 2.
			if (!newValueString.equalsIgnoreCase(""))
				newValue = newValueString.split(",").length;
			else
				newValue = 0;
			break;
		default:
			break;
		}

		// A parsed -1, such as the text "-1" for a Decimal, is rejected like a parse failure.
		if (newValue != -1) {
			parameters.get(parameterIndex).currentStringValue = newValueString;
			parameters.get(parameterIndex).currentIntValue = newValue;
			notifyParameterChanged(parameterName);
			return true;
		} else {
			// A rejected value for "Company" still keeps its text. The numeric value stays
			// unchanged and nobody is notified.
			if (parameterName.equalsIgnoreCase("Company")) {
				parameters.get(parameterIndex).currentStringValue = newValueString;
				return true;
			}
		}
		return false;
	}

	/**
	 * Update value of a parameter and notify watchers of the change.
	 *
	 * @param parameterName - name of the parameter
	 * @param newValue - new value of the parameter
	 * @param asDate - is date
	 */
	public void parameterValueUpdated(String parameterName, Date newValue, boolean asDate) {
		// Stores epoch milliseconds. The display text uses a medium date format when asDate is set
		// and a short time-only format otherwise.
		int parameterIndex = parameterIndexes.indexOf(parameterName);
		SimpleDateFormat sdf = (SimpleDateFormat)(asDate ? DateFormat.getDateInstance(DateFormat.MEDIUM) : DateFormat.getTimeInstance(DateFormat.SHORT));
		parameters.get(parameterIndex).currentStringValue = sdf.format(newValue);
		parameters.get(parameterIndex).currentIntValue = newValue.getTime();
		notifyParameterChanged(parameterName);

	}

	/**
	 * Notify list of watchers that a specific parameter has been changed.
	 * This is critical as this is the driven engine to keep parameters consistent
	 * 
	 * @param changedParameterName name of the changed parameter
	 */
	public void notifyParameterChanged(String changedParameterName) {
		// Recomputes max, min and default for every parameter whose templates read the changed
		// one. Observers hear about it only when that parameter's value was reset. Only direct
		// dependents are recomputed, so a reset does not cascade.
		for (String linkedParam : linkedParameters.keySet()) {
			if (linkedParameters.get(linkedParam).contains(changedParameterName)) {
				boolean updateView = parameters.get(parameterIndexes.indexOf(linkedParam)).updateParameter(
						getMaxValue(parameters.get(parameterIndexes.indexOf(linkedParam))),
						getMinValue(parameters.get(parameterIndexes.indexOf(linkedParam))),
						getDefaultValue(parameters.get(parameterIndexes.indexOf(linkedParam))));
				if (updateView)
				{
					setChanged();
					notifyObservers(new ParameterUpdateNotification(linkedParam, true));
				}
			}
		}
		// Notify observers of the changed parameter itself if it has sub parameters
		if (parameters.get(parameterIndexes.indexOf(changedParameterName)).subParamNames
				.size() > 0) {
			setChanged();
			notifyObservers(new ParameterUpdateNotification(changedParameterName, false));
		}
	}

	/**
	 * Package all parameter values in JSON Object
	 * 
	 * @param parameterList Parameters to be included
	 * @return result of JSON object
	 */
	public JSONObject getResponseJson(ArrayList<String> parameterList) {
		// Names and values go into two parallel arrays in the same order, and unknown names are
		// skipped. The sub-parameters keyed by the parent's current value, truncated to int,
		// follow right after the parent. Example: a selection at index 2 adds
		// subParamNames.get(2).
		JSONArray jsonNames = new JSONArray();
		JSONArray jsonValues = new JSONArray();
		JSONObject responseJson = new JSONObject();

		for (String name : parameterList) {
			if (parameterIndexes.indexOf(name) != -1) {
				FormParameter parameter = parameters.get(parameterIndexes
						.indexOf(name));
				jsonNames.put(parameter.name);
				jsonValues.put(parameter.getResult());
				if (parameter.subParamNames.size() > 0
						&& parameter.subParamNames.containsKey((int) parameter.currentIntValue)) {
					for (String subParamName : parameter.subParamNames.get((int) parameter.currentIntValue)) {
						if (parameterIndexes.contains(subParamName)) {
							FormParameter param = parameters
									.get(parameterIndexes
											.indexOf(subParamName));
							jsonNames.put(param.name);
							jsonValues.put(param.getResult());
						}
					}
				}
			}
		}

		JSONUtils.addKV(responseJson, "ParameterNames", jsonNames);
		JSONUtils.addKV(responseJson, "ParameterValues", jsonValues);

		return responseJson;
	}


	/**
	 * Check if all necessary parameters are set.
	 * 
	 * @param parameterList necessary parameters
	 * @return false if there is a missing parameter
	 */
	public boolean allRequiredAnswered(ArrayList<String> parameterList) {
		// A parameter is required when its current min is above 0. Multi-select needs at least one
		// item, single-select any index from 0, and other types a value at or above min.
		// Sub-parameters of the chosen branch are checked the same way, one level deep. Unknown
		// names are ignored.
		for (String name : parameterList) {
			if (parameterIndexes.indexOf(name) != -1) {
				FormParameter parameter = parameters.get(parameterIndexes
						.indexOf(name));			
				
				if (parameter.currentMinValue > 0) {
					if(parameter.type==ParameterTemplate.ParameterType.Selection){
						if (parameter.currentMaxValue > 1) {
							if (parameter.currentIntValue < 1)
								return false;
						} else {
							if (parameter.currentIntValue < 0)
								return false;
						}						
					}
					else{
						if (parameter.currentIntValue < parameter.currentMinValue)
							return false;
					}						
				
					if (parameter.subParamNames.size() > 0
							&& parameter.subParamNames.containsKey((int) parameter.currentIntValue)) {
						for (String subParamName : parameter.subParamNames.get((int) parameter.currentIntValue)) {
							if (parameterIndexes.contains(subParamName)) {
								FormParameter param = parameters
										.get(parameterIndexes
												.indexOf(subParamName));
								if (param.currentMinValue > 0) {
									if(param.type!=ParameterTemplate.ParameterType.Selection){
										if (param.currentIntValue<param.currentMinValue)
											return false;
									}	
									else{
										if (param.currentMaxValue > 1) {
											if (param.currentIntValue < 1)
												return false;
										} else {
											if (param.currentIntValue < 0)
												return false;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return true;
	}
}
