/*
 * Builds a folding query-form section from two field descriptors, a wild-string field and a number
 * field, and collects its text fields by walking the component tree. It checks that the section's
 * panel gives no constraints while the fields are empty, then one constraint per filled field, in
 * descriptor order. A do-nothing activity indicator is installed first.
 */
package form;

import static org.junit.Assert.*;

import ida.interfaces.Handlers;
import ida.interfaces.IndicatesActivity;
import ida.interfaces.TextFieldAble;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import model.FileContainer;
import model.FileCriteriaInPanel;
import model.fields.Field;
import model.vector.ConstraintVector;
import model.vector.QueryVector;

/** A query-form section built from the server's descriptors. */
public class FormSectionTest {

	/**
	 * Wraps the arguments in a raw Vector, the form the descriptors and their argument lists take.
	 */
	static Vector vec(Object... items) {
		return new Vector(Arrays.asList(items));
	}

	/**
	 * Depth-first, so text fields are found in layout order; a TextFieldAble is added but not
	 * searched inside.
	 */
	static void findTextFields(Container c, Vector found) {
		for (Component child : c.getComponents()) {
			if (child instanceof TextFieldAble)
				found.addElement(child);
			else if (child instanceof Container)
				findTextFields((Container) child, found);
		}
	}

	@Test
	public void sectionRegistersItsConstrainorsAndCarriesWhatWasTyped() throws Exception {
		Handlers.activityIndicator = new IndicatesActivity() {
			public void indicateBusy(boolean on, String status) {}
			public void indicateBusy(boolean on) {}
			public boolean isBusy() { return false; }
		};
		FoldingPanel section = new FoldingPanel(new CriteriaInPanel(false), null, "Observation", "Observation",
				null, new Vector());
		section.createCriteriaInPanel(new FileCriteriaInPanel(false, true, false, null, null, vec(
				new FileContainer("form.elements.WildStringCostrainor",
						vec("pointing", "target_name", "Target Name", 10, "Target Name"), "Left"),
				new FileContainer("form.elements.NumberConstrainor",
						vec("pointing", "exptime", "Exposure", 0, 8, 0, 100000, "Exposure"), "Left")), null));
		CriteriaInPanel panel = section.newCriteriaInPanel;
		Vector fields = new Vector();
		findTextFields(panel, fields);
		assertEquals(2, fields.size());
		assertEquals(0, panel.getConstraints().size());

		((TextFieldAble) fields.elementAt(0)).setText("NGC");
		((TextFieldAble) fields.elementAt(1)).setText(">500");
		QueryVector constraints = panel.getConstraints();
		assertEquals(2, constraints.size());
		Field name = (Field) ((ConstraintVector) constraints.elementAt(0)).firstElement();
		assertEquals("pointing.target_name", name.getComposedName());
		// The typed "NGC" comes back lowercased and wrapped in % wildcards.
		assertEquals("%ngc%", name.getValue());
		Field exposure = (Field) ((ConstraintVector) constraints.elementAt(1)).firstElement();
		// ">500" is split into the operator ">", trimmed before comparing, and the value "500".
		assertEquals(">", exposure.getOperator().trim());
		assertEquals("500", exposure.getValue().toString());
	}
}
