/*
 * Tests how FormManager and ParameterTemplate read report parameters, check their values and build
 * the values sent. template builds a ParameterTemplate from the JSON keys the report description
 * uses, and form adds each template to FormManager.getInstance() and then updates its
 * linked-parameter map. Values enter through parameterValueUpdated, getValue evaluates a template
 * expression against the current values, and observers receive a ParameterUpdateNotification when
 * one parameter changes another. allRequiredAnswered and getResponseJson take the report's list of
 * parameter names and add any sub-parameters its choices bring.
 */
package com.ALTALIX.formlib;

import com.ALTALIX.MSTMobile.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The form rules the report form rests on: types, templates, linked and sub-parameters, the values sent. */
@RunWith(RobolectricTestRunner.class)
public class FormManagerTest extends AppTest {

    private static ParameterTemplate template(String name, String type, String returnType, String min, String max, String def) throws Exception {
        // Only "Format" gets ItemSubParameters: its first option, index 0, brings in PageSize,
        // which is why choosing PDF later requires PageSize and choosing Excel does not.
        return new ParameterTemplate(new JSONObject().put("Name", name).put("Desc", name).put("Type", type).put("ReturnType", returnType)
                .put("MinValue", min).put("MaxValue", max).put("DefaultValue", def)
                .put("ItemSubParameters", new org.json.JSONArray(name.equals("Format") ? "[{\"Index\":0,\"Values\":[\"PageSize\"]}]" : "[]")));
    }

    private static FormManager form(ParameterTemplate... templates) {
        FormManager form = FormManager.getInstance();
        for (ParameterTemplate t : templates) form.addParameter(t);
        // The linked map is updated in a second pass, after every parameter is added, so a
        // template such as "#From" finds its parameter whatever order the templates come in.
        for (ParameterTemplate t : templates) form.updateLinkedParamMap(form.getParameter(t.name));
        return form;
    }

    @Test
    public void typesAndReturnTypesAreReadFromTheirText() throws Exception {
        // Type and return type text split on ":": the first part is the kind and the rest are
        // options, so "Selection:PDF:Excel" gives Selection with PDF and Excel.
        ParameterTemplate format = template("Format", "Selection:PDF:Excel", "String:PDF:XLSX", "", "1", "0");
        assertEquals(ParameterTemplate.ParameterType.Selection, format.type);
        assertEquals(Arrays.asList("PDF", "Excel"), format.selectionOptions);
        assertEquals(ParameterTemplate.ParameterReturnType.String, format.returnType);
        assertEquals(Arrays.asList("PDF", "XLSX"), format.returnOptions);
        ParameterTemplate date = template("From", "Date", "yyyy-MM-dd", "", "", "");
        // A return type that names no kind, here a date pattern, is read as String with the
        // pattern as its only option.
        assertEquals(ParameterTemplate.ParameterReturnType.String, date.returnType);
        assertEquals(Arrays.asList("yyyy-MM-dd"), date.returnOptions);
        ParameterTemplate offset = template("UTCOffset", "SysConfig:#UTCOffset", "Integer", "", "", "");
        assertEquals(ParameterTemplate.ParameterType.SysConfig, offset.type);
        assertEquals(Arrays.asList("#UTCOffset"), offset.selectionOptions);
        // The return type kind is read regardless of case, so "integer" gives Integer.
        assertEquals(ParameterTemplate.ParameterReturnType.Integer, template("Count", "Integer", "integer", "", "", "").returnType);
        // An empty type is read as String.
        assertEquals(ParameterTemplate.ParameterType.String, template("Title", "", "", "", "", "").type);
    }

    @Test
    public void templatesReadNumbersOtherParametersAndArithmetic() throws Exception {
        FormManager form = form(template("A", "Integer", "Integer", "", "", ""), template("B", "Integer", "Integer", "", "", ""));
        form.parameterValueUpdated("A", "2");
        form.parameterValueUpdated("B", "3");
        // "#Name" reads a parameter, and #Add, #Minus and #Multiply combine values. With A=2 and
        // B=3: 2+3=5, 2−18=−16, and the grouped (2+3)×2=10.
        assertEquals(5, form.getValue("#A#Add#B", 0), 0);
        assertEquals(-16, form.getValue("#A#Minus#18", 0), 0);
        assertEquals(10, form.getValue("#(#A#Add#B)#Multiply#2", 0), 0);
        assertEquals(3, form.getValue("#B", 0), 0);
        assertEquals(7.5, form.getValue("7.5", 0), 0);
        // An unknown parameter, non-numeric text or empty text yields the default passed in.
        assertEquals(9, form.getValue("#Missing", 9), 0);
        assertEquals(9, form.getValue("many", 9), 0);
        assertEquals(9, form.getValue("", 9), 0);
        // Text that is not a number is refused with false, and the earlier value 2 is kept.
        assertFalse(form.parameterValueUpdated("A", "two"));
        assertEquals(2, form.getParameter("A").currentIntValue, 0);
    }

    @Test
    public void aReportsRulesReplaceTheParametersOwnTemplates() throws Exception {
        FormParameter speed = new FormParameter(template("SpeedLimit", "Integer", "Integer", "20", "200", "80"));
        // These templates replace the template's own 20 and 200, giving a range of 40 to 160, so
        // 30 falls below the minimum and the required parameter counts as unanswered.
        speed.setMinTemplate("40");
        speed.setMaxTemplate("160");
        FormManager form = form(speed);
        assertEquals(40, form.getParameter("SpeedLimit").currentMinValue, 0);
        assertEquals(160, form.getParameter("SpeedLimit").currentMaxValue, 0);
        form.parameterValueUpdated("SpeedLimit", "30");
        assertFalse(form.allRequiredAnswered(new ArrayList<>(Arrays.asList("SpeedLimit"))));
    }

    @Test
    public void aLinkedParameterOutOfItsNewRangeGoesBackToItsDefault() throws Exception {
        // To's minimum is From's value, and its default is From plus one.
        FormManager form = form(template("From", "Integer", "Integer", "", "", ""), template("To", "Integer", "Integer", "#From", "", "#From#Add#1"));
        List<FormManager.ParameterUpdateNotification> told = new ArrayList<>();
        form.addObserver((o, note) -> told.add((FormManager.ParameterUpdateNotification) note));
        form.parameterValueUpdated("To", "8");
        // With To=8 and From=6, To is within its new range, so it keeps 8 and no observer is told.
        form.parameterValueUpdated("From", "6");
        assertEquals(8, form.getParameter("To").currentIntValue, 0);
        assertTrue(told.isEmpty());
        // From=10 puts To's 8 below the minimum, so To goes back to its default 10+1=11 and
        // observers are told to redraw it.
        form.parameterValueUpdated("From", "10");
        assertEquals(11, form.getParameter("To").currentIntValue, 0);
        assertEquals("To", told.get(0).parameterName);
        assertTrue(told.get(0).needsUpdateView);
    }

    @Test
    public void subParametersGoWithTheChoiceThatBringsThemAndAreRequiredOnlyThen() throws Exception {
        FormManager form = form(template("Format", "Selection:PDF:Excel", "String:PDF:XLSX", "1", "1", "0"),
                template("PageSize", "Selection:A4:Letter", "String:A4:LETTER", "1", "1", "0"));
        ArrayList<String> report = new ArrayList<>(Arrays.asList("Format"));
        List<FormManager.ParameterUpdateNotification> told = new ArrayList<>();
        form.addObserver((o, note) -> told.add((FormManager.ParameterUpdateNotification) note));
        // Choosing PDF notifies a change to Format without a redraw and brings in PageSize, which
        // is still unanswered.
        form.parameterValueUpdated("Format", "PDF");
        assertEquals("Format", told.get(0).parameterName);
        assertFalse(told.get(0).needsUpdateView);
        assertFalse(form.allRequiredAnswered(report));
        form.parameterValueUpdated("PageSize", "Letter");
        assertTrue(form.allRequiredAnswered(report));
        // Each value is sent as its return option (Letter as LETTER), with PageSize following the
        // Format that brought it.
        assertEquals("{\"ParameterNames\":[\"Format\",\"PageSize\"],\"ParameterValues\":[\"PDF\",\"LETTER\"]}", form.getResponseJson(report).toString());
        form.parameterValueUpdated("PageSize", "Tabloid");
        // Tabloid is not a PageSize option, and Excel brings no sub-parameter, so the response
        // holds only Format.
        form.parameterValueUpdated("Format", "Excel");
        assertEquals("{\"ParameterNames\":[\"Format\"],\"ParameterValues\":[\"XLSX\"]}", form.getResponseJson(report).toString());
    }

    @Test
    public void valuesAreSentInTheirReturnType() throws Exception {
        FormManager form = form(template("Email", "EmailAddress", "String", "1", "", ""), template("Events", "Selection:Idling:Speeding", "String", "", "", ""),
                template("Hours", "Decimal", "Decimal", "", "", ""), template("Level", "Selection:Low:High", "Index", "", "1", ""),
                template("From", "Date", "yyyy-MM-dd", "", "", ""), template("At", "DateTime", "Date", "", "", ""));
        // The trailing comma is dropped, leaving two addresses.
        form.parameterValueUpdated("Email", "a@x.example,b@y.example,");
        form.parameterValueUpdated("Events", "Idling:Speeding");
        form.parameterValueUpdated("Hours", "2.5");
        form.parameterValueUpdated("Level", "High");
        // Calendar months count from zero, so month 4 is May, sent as "2024-05-14".
        java.util.Calendar day = new java.util.GregorianCalendar(2024, 4, 14, 9, 30);
        form.parameterValueUpdated("From", day.getTime(), true);
        form.parameterValueUpdated("At", new java.util.Date(1000), false);
        // currentIntValue counts the parts: two addresses and two selected events.
        assertEquals(2, form.getParameter("Email").currentIntValue, 0);
        assertEquals(2, form.getParameter("Events").currentIntValue, 0);
        // Each value is sent in its return type: Decimal as the number 2.5, Index as Level's
        // position 1, a date pattern as formatted text, and Date as a Date(...) string holding the
        // milliseconds and the offset.
        assertEquals("{\"ParameterNames\":[\"Email\",\"Events\",\"Hours\",\"Level\",\"From\",\"At\"],"
                + "\"ParameterValues\":[\"a@x.example,b@y.example\",\"Idling:Speeding\",2.5,1,\"2024-05-14\",\"\\\\\\/(Date(1000+0000)\\\\\\/\"]}",
                form.getResponseJson(new ArrayList<>(Arrays.asList("Email", "Events", "Hours", "Level", "From", "At"))).toString());
    }
}
