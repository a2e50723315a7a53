package app.util.listener;

import java.util.List;

import app.payroll.model.EmployeeDetails;

/**
 * The day rows of an availability week, handed back when their slots change.
 */
public interface SlotActionListener {
    void onSlotsChanged(List<EmployeeDetails> slots);
}
