/*
 * JUnit 5 tests run against the database that TestDatabase connects to, on two scratch tables
 * created once for the class. Each test uses its own cod values (DEF, MS1 to MS3, REL, TXA, TXB),
 * because cod is unique and every test in the run shares the same tables; this keeps the results
 * independent of the order the tests run in. SAccess, TestHead and TestLine are exercised only
 * through their save, find and row methods.
 */
package ie.galrirel.JData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.TestDatabase;
import ie.torletec.hire.SAccess;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules the data layer rests on: a row is inserted (its serial key coming back), updated,
 * reverted and deleted; mapped statements bind :name parameters; relationships give the child
 * rows; a missing row is JDataNotFoundException; a failed inner transaction rolls the whole
 * transaction back.
 */
public class JDataTest
{
    @BeforeAll
    static void setUp()
    {
        TestDatabase.connect();
        // Dropping both tables first means each run starts empty, so rows and counts do not carry
        // over from an earlier run.
        Helper.executeUpdate("drop table if exists jdata_test_line, jdata_test_head");
        // order is a reserved word and must be quoted; its default of 4 is the value
        // reservedWordColumnAndDefaults expects to read back.
        Helper.executeUpdate("create table jdata_test_head ( nsuk serial primary key, cod varchar(10) unique, qty integer, \"order\" integer default 4 )");
        // seq is not null, which the relationship test relies on to get a required-column error.
        Helper.executeUpdate("create table jdata_test_line ( nsuk serial primary key, head integer, seq integer not null )");
    }

    @Test
    void insertUpdateRevertDelete() throws Exception
    {
        SAccess access = new SAccess();
        access.setProduct("JDataTest");
        access.setQty(3);
        assertFalse(access.isPersistent());
        access.save();
        assertTrue(access.isPersistent());
        assertFalse(access.isInCreation());
        int id = access.getId();
        // A serial column starts at 1, so a key of 0 or less would mean the key was not read back.
        assertTrue(id > 0, "serial key back after insert");

        SAccess loaded = SAccess.findbyPK(id);
        assertEquals("JDataTest", loaded.getProduct());
        assertTrue(loaded.isnullPackage());
        loaded.setQty(7);
        assertTrue(loaded.getRow().isDirty());
        assertTrue(loaded.getRow().isColChanged("qty"));
        loaded.save();
        assertFalse(loaded.getRow().isDirty());
        assertEquals(7, SAccess.findbyPK(id).getQty());

        loaded.setQty(99);
        loaded.setPackage("changed");
        // revert goes back to the values last saved (qty 7, package null), not to the values the
        // row had when loaded before the first save.
        loaded.revert();
        assertEquals(7, loaded.getQty());
        assertTrue(loaded.isnullPackage());
        assertFalse(loaded.getRow().isDirty());

        loaded.setDeleted();
        loaded.save();
        assertFalse(loaded.isPersistent());
        // Once the row is deleted, looking up its key throws instead of returning a row.
        assertThrows(JDataNotFoundException.class, () -> SAccess.findbyPK(id));
    }

    @Test
    void reservedWordColumnAndDefaults() throws Exception
    {
        TestHead h = new TestHead();
        h.setCod("DEF");
        h.save();
        // The default is filled in by the database, so this passes only if the row's values are
        // read back after the insert.
        assertEquals(4, h.getRow().getInt("order"), "the column default is read back");
        h.getRow().setInt("order", 6);
        h.save();
        TestHead loaded = TestHead.findbyPK(h.getNsuk());
        assertEquals(6, loaded.getRow().getInt("order"));
        // qty was never set, so it stays null in the database rather than becoming 0.
        assertTrue(loaded.getRow().getColumnValue("qty") == null);
        loaded.setDeleted();
        loaded.save();
        assertThrows(JDataNotFoundException.class, () -> TestHead.findbyCod("DEF"));
    }

    @Test
    void missingRow()
    {
        // -1 can never be a serial key, so this row never exists.
        assertThrows(JDataNotFoundException.class, () -> SAccess.findbyPK(-1));
        assertThrows(JDataNotFoundException.class, () -> TestHead.findbyCod("none"));
    }

    @Test
    void mappedStatementWithParameters() throws Exception
    {
        for (int i = 1; i <= 3; i++)
        {
            TestHead h = new TestHead();
            h.setCod("MS" + i);
            h.setQty(i * 10);
            h.save();
        }
        // With qty 10, 20 and 30 for MS1 to MS3, the range 20 to 30 keeps MS2 and MS3, ordered by
        // qty so that MS2 comes first.
        MappedStatement.registerMS("jdata_test.QTY_RANGE",
                "select * from jdata_test_head where cod like :prefix and qty >= :low and qty <= :high and cod <> ':low' order by qty");
        MappedStatement ms = MappedStatement.getRegisteredMS("jdata_test.QTY_RANGE");
        ms.setString("prefix", "MS%");
        ms.setInt("low", 20);
        ms.setObject("high", Integer.valueOf(30), 0);
        // buildListFromPS turns each result row into a TestHead.
        List list = TestHead.getET().buildListFromPS(ms.getPS());
        assertEquals(2, list.size());
        assertEquals("MS2", ((TestHead) list.get(0)).getCod());
        assertEquals(30, TestHead.findbyCod("MS3").getQty());
    }

    @Test
    void relationship() throws Exception
    {
        TestHead head = new TestHead();
        head.setCod("REL");
        // An unsaved head gives an empty list of lines rather than failing.
        assertTrue(head.getLines().isEmpty());
        head.save();
        // Lines are saved in descending seq order, so the ascending order read back below comes
        // from the relationship and not from insert order.
        for (int seq = 3; seq >= 1; seq--)
        {
            TestLine line = new TestLine();
            line.setHead(head.getNsuk());
            line.setSeq(seq);
            line.save();
        }
        TestLine noSeq = new TestLine();
        noSeq.setHead(head.getNsuk());
        // Saving without the not-null seq fails as JDataUserException that names the column.
        JDataUserException required = assertThrows(JDataUserException.class, () -> noSeq.save());
        assertEquals("seq", required.getColumnName());
        List lines = TestHead.findbyPK(head.getNsuk()).getLines();
        assertEquals(3, lines.size());
        assertEquals(1, ((TestLine) lines.get(0)).getSeq());
        assertEquals(3, ((TestLine) lines.get(2)).getSeq());
    }

    @Test
    void failingTransactionRollsBack() throws Exception
    {
        // Named transactions nest here; whether the outer one keeps its work depends on how the
        // inner one ends.
        DBConnection.startTransaction("outer");
        TestHead a = new TestHead();
        a.setCod("TXA");
        a.save();
        DBConnection.startTransaction("inner");
        boolean ok = false;
        try
        {
            TestHead dup = new TestHead();
            dup.setCod("TXA");
            // The duplicate cod breaks the unique constraint, so save throws and ok stays false.
            dup.save();
            ok = true;
        }
        catch (JDataRuntimeException e)
        {
            // the unique cod is broken
        }
        finally
        {
            DBConnection.commitOrRollback("inner", ok);
        }
        // Although outer is committed, TXA is gone afterwards, so rolling back the failed inner
        // transaction also undid the outer transaction's insert.
        DBConnection.commitOrRollback("outer", true);
        assertFalse(ok);
        assertThrows(JDataNotFoundException.class, () -> TestHead.findbyCod("TXA"));

        DBConnection.startTransaction("good");
        TestHead b = new TestHead();
        b.setCod("TXB");
        b.save();
        DBConnection.commitOrRollback("good", true);
        assertEquals("TXB", TestHead.findbyCod("TXB").getCod());
        // Asking for a lookup column that does not exist gives null rather than an exception.
        assertNull(TestHead.findbyCod("TXB").getRow().getLookupCol("nothing"));
    }
}
