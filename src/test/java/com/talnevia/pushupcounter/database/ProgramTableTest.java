/*
 * Round-trip tests for the ProgramTable singleton against the database Robolectric provides.
 * Programs are built with the program helper, one pushup set per count, and are then written with
 * addRecord or updateRecord. They are read back by id, and the counts helper flattens them into a
 * list string for comparison. The second test edits the first program already stored, and finally
 * shows that updating a program with no sets deletes it.
 */
package com.talnevia.pushupcounter.database;

import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.data.ProgramSet;
import com.talnevia.pushupcounter.data.ProgramType;
import com.talnevia.pushupcounter.data.WktGroup;
import com.talnevia.pushupcounter.wkt_type.WktTypeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProgramTableTest {
    private final ProgramTable table = ProgramTable.getInstance();

    @Test
    public void newProgramRoundTripsWithItsSetsInOrder() {
        // Four sets counting 1, 3, 8 and 12. Removing the first one and appending a set whose
        // count is never set yields "[3, 8, 12, 1]", so an untouched set reads back with 1.
        Program program = program("Morning", 1, 3, 8, 12);
        program.setGapTimeSet(45000);
        program.setColor((short) 5);
        program.getSets().remove(0);
        program.newSet();
        program.newWKt(WktTypeFactory.getWktType(WktGroup.PUSHUP, 0));
        table.addRecord(program);

        Program stored = table.getRecord(program.getId());
        assertEquals("Morning", stored.getName());
        assertEquals(45000, stored.getGapTimeSet());
        assertEquals(ProgramType.TYPE_SET, stored.getProgramType());
        assertEquals("[3, 8, 12, 1]", counts(stored));
        assertEquals(5, stored.getColor());
        // An unsaved Program prints -1 right after its label.
        assertTrue(new Program().toString().startsWith("Program : -1"));
    }

    @Test
    public void updateRewritesTheProgramAndAnEmptyOneIsRemoved() {
        // Works on the program already stored; the size check below shows it is the only record.
        Program program = table.getRecordList().get(0);
        program.setName("Renamed");
        program.setColor((short) 7);
        program.getSets().remove(1);
        program.newSet();
        program.newWKt(WktTypeFactory.getWktType(WktGroup.PUSHUP, 0));
        // The appended set is given 0 yet reads back as 1, while the first set keeps its edit to
        // 6. The 10 and 5 are the stored program's remaining sets.
        program.getCurrentWkt().setCount(0);
        program.getSets().get(0).getCurrentWkt().setCount(6);
        table.updateRecord(program);

        Program stored = table.getRecord(program.getId());
        assertEquals("Renamed", stored.getName());
        assertEquals(7, stored.getColor());
        assertEquals("[6, 10, 5, 1]", counts(stored));
        assertEquals(1, table.getRecordList().size());

        // An update with an empty set list removes the record rather than saving an empty program,
        // so getRecord then returns null.
        program.getSets().clear();
        table.updateRecord(program);
        assertNull(table.getRecord(program.getId()));
    }

    /**
     * Each count adds a new set holding one pushup workout of type index 0, in argument order.
     */
    private static Program program(String name, int... counts) {
        Program program = new Program();
        program.setName(name);
        program.setProgramType(ProgramType.TYPE_SET);
        for (int count : counts) {
            program.newSet();
            program.newWKt(WktTypeFactory.getWktType(WktGroup.PUSHUP, 0));
            program.getCurrentWkt().setCount(count);
        }
        return program;
    }

    /**
     * Takes the current workout's count from each set in order, for example "[3, 8, 12, 1]".
     */
    private static String counts(Program program) {
        List<Integer> counts = new ArrayList<>();
        for (ProgramSet set : program.getSets()) {
            counts.add(set.getCurrentWkt().getCount());
        }
        return counts.toString();
    }
}
