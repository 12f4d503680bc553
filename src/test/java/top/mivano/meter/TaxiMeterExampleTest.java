/*
 * Decodes hand-built frames from four taximeter protocols into TaxiMeter fields and checks the
 * times, distances and money read from packed digits. It also writes a decoded record into an
 * in-memory SQLite table, reads it back and marks it as sent. Finally it checks the state and
 * operating-data commands that the encoder builds. frame() builds each input by writing hex or raw
 * bytes at given offsets into a zeroed buffer.
 */
package top.mivano.meter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import top.mivano.utils.ByteArrayUtil;

/**
 * The README's TaxiMeter example: a hand-made frame of each meter type decoded, the SQL row it
 * makes, and the encoded state and operating-data commands.
 */
@RunWith(RobolectricTestRunner.class)
public class TaxiMeterExampleTest {

    /** A frame of len zero bytes with the given hex written at each byte offset. */
    static byte[] frame(int len, Object... offsetHex) {
        // Arguments come in pairs, an offset followed by either raw bytes or a hex string, and
        // every byte not written stays zero.
        byte[] buf = new byte[len];
        for (int i = 0; i < offsetHex.length; i += 2) {
            Object v = offsetHex[i + 1];
            byte[] b = v instanceof byte[] ? (byte[]) v : ByteArrayUtil.parseHexStringToByteArr((String) v);
            System.arraycopy(b, 0, buf, (Integer) offsetHex[i], b.length);
        }
        return buf;
    }

    @Test
    public void aplNanjingFrame() {
        TaxiMeter m = new TaxiMeter();
        // For example, "002a" at offset 3 is read as index 42, and the digits 001234 at 28 are
        // read as 123.4.
        Object[] fields = {3, "002a", 5, "A12345".getBytes(), 16, "20261225", 20, "23500010",
                28, "001234", 31, "0456", 33, "8f", 34, "000250"};
        m.decodeFromAplNJ(frame(45, fields));
        assertEquals(TaxiMeter.METER_TYPE_APL_NJ, m.MeterType);
        assertEquals(42, m.OperationInx);
        assertEquals("A12345", m.PlateNumber);
        assertEquals(20 * 60, m.GetOffDt - m.GetOnDt); // 23:50 to 00:10 the next day
        assertEquals(123.4f, m.Mileage, 1e-4);
        assertEquals(45.6f, m.EmptyMileage, 1e-4);
        assertEquals(1.5f, m.ExtraCharge, 1e-4);
        assertEquals(26.5f, m.Sum, 1e-4);
        assertTrue(m.IsCarpooling);
        assertEquals(0x80, m.TransactionType); // cash, carpooled

        // A card trip: bytes 37.. not all zero, 30 bytes of card data kept.
        byte[] card = frame(67, fields);
        card[37] = 0x11;
        m.decodeFromAplNJ(card);
        // The card case ORs 9 into the transaction type, next to the carpool flag 0x80.
        assertEquals(0x80 | 9, m.TransactionType);
        // The 30 card bytes are kept as 60 hex characters.
        assertEquals(60, m.CardData.length());
    }

    @Test
    public void liangbiaoFrame() {
        TaxiMeter m = new TaxiMeter();
        // Trip 0800 to 0830 gives 30 minutes; 000567 gives 56.7, 0123 gives 12.3 and 000880 gives
        // 88.0; with ff bytes at 31 the transaction type stays 0.
        m.decodeFromTCLB(frame(36, 3, "0007", 10, "20261225", 14, "08000830", 22, "000567", 25, "0123",
                28, "000880", 31, "ffffff"));
        assertEquals(TaxiMeter.METER_TYPE_LIANGBIAO, m.MeterType);
        assertEquals(7, m.OperationInx);
        assertEquals(30 * 60, m.GetOffDt - m.GetOnDt);
        assertEquals(56.7f, m.Mileage, 1e-4);
        assertEquals(12.3f, m.EmptyMileage, 1e-4);
        assertEquals(88.0f, m.Sum, 1e-4);
        assertEquals(0, m.TransactionType);
    }

    @Test
    public void frame905WithCard() {
        TaxiMeter m = new TaxiMeter();
        // The date here has six digits (261225), and the trip runs 1000 to 1045; "0125" at 64 is
        // read as 1 min 25 s, which is 85 s of waiting, and "00000100" at 69 is read as index 256.
        m.decodeFrom905(frame(80, 8, "B67890".getBytes(), 49, "261225", 52, "10001045", 56, "001005", 59, "0015",
                61, "000020", 64, "0125", 66, "000355", 69, "00000100", 73, "04", 74, "aabbcc"));
        assertEquals(TaxiMeter.METER_TYPE_905, m.MeterType);
        assertEquals(256, m.OperationInx);
        assertEquals("B67890", m.PlateNumber);
        assertEquals(45 * 60, m.GetOffDt - m.GetOnDt);
        assertEquals(85, m.WaittingTime);
        assertEquals(100.5f, m.Mileage, 1e-4);
        assertEquals(1.5f, m.EmptyMileage, 1e-4);
        assertEquals(2.0f, m.ExtraCharge, 1e-4);
        assertEquals(35.5f, m.Sum, 1e-4);
        assertEquals(4, m.TransactionType);
        assertEquals("aabbcc", m.CardData);
    }

    @Test
    public void zhengShangFrameToSqlAndCommands() {
        TaxiMeter m = new TaxiMeter();
        // The plate contains an apostrophe to test quoting in the SQL; 0915 to 0940 gives 25
        // minutes, and 004567 at 27 gives 45.67, with two decimals.
        m.decodeFromZhengShang(frame(32, 6, "C2'680".getBytes(), 12, "20261225", 16, "0915", 19, "0940",
                21, "000234", 24, "0012", 27, "004567", 30, "0056"));
        assertEquals(TaxiMeter.METER_TYPE_ZS, m.MeterType);
        assertEquals(25 * 60, m.GetOffDt - m.GetOnDt);
        assertEquals(12, m.WaittingTime);
        assertEquals(23.4f, m.Mileage, 1e-4);
        assertEquals(5.6f, m.EmptyMileage, 1e-4);
        assertEquals(45.67f, m.Sum, 1e-4);

        // The SQL row, read back through decodeFromDb; the quote in the plate stays one literal.
        m.OperationID = 9;
        // An in-memory database whose table has untyped columns, one per field.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table OperationData (OperationID, MeterType, Lat1, Lng1, Lat2, Lng2, OnCallId, Evaluation,"
                + " CurrSendInx, MaxSendInx, PlateNumber, BusinessCertificate, QualificationCertificate, GetOnDt,"
                + " GetOffDt, Mileage, EmptyMileage, ExtraCharge, WaittingTime, Sum, OperationInx, TransactionType,"
                + " CardData, arg1)");
        // This only parses and reads back if the apostrophe in the plate is escaped inside the SQL
        // string literal.
        db.execSQL(m.makeSql());
        Cursor c = db.rawQuery(TaxiMeter.makeSelectUnsendSql(), null);
        assertTrue(c.moveToFirst());
        TaxiMeter back = new TaxiMeter();
        back.decodeFromDb(c);
        assertEquals("C2'680", back.PlateNumber);
        assertEquals(m.GetOnDt, back.GetOnDt);
        assertEquals(45.67f, back.Sum, 1e-4);
        // Marking record 9 as answered leaves no unsent rows.
        db.execSQL(TaxiMeter.makeRspSeq(9));
        assertEquals(0, db.rawQuery(TaxiMeter.makeSelectUnsendSql(), null).getCount());

        m.OperationState = TaxiMeter.OPERATING_STATE;
        m.LoadState = TaxiMeter.LOAD_STATE;
        // The state command is 9 bytes and starts with 'y'.
        assertArrayEquals(new byte[] {'y', 0, 0, 3, 1, 1, (byte) 0xff, 0, 0}, m.encodeTaxiState());
        byte[] cmd = m.encodeOperatingData();
        // The operating-data command is 96 bytes and starts with 'z'.
        assertEquals(96, cmd.length);
        assertEquals('z', cmd[0]);
        assertEquals(9, cmd[7]);                      // OperationID, big-endian at 4..7
        // The mileage digits 000234 are copied into bytes 78 to 80 as they were decoded.
        assertEquals("000234", ByteArrayUtil.toHexString(java.util.Arrays.copyOfRange(cmd, 78, 81), false, ""));
        assertEquals("000456", ByteArrayUtil.toHexString(java.util.Arrays.copyOfRange(cmd, 88, 91), false, ""));
    }

    @Test
    public void shortFrameIsRefused() {
        TaxiMeter m = new TaxiMeter();
        m.MeterType = TaxiMeter.METER_TYPE_905; // left by an earlier record
        // A 20-byte buffer is too short, so the type is reset to unknown instead of keeping the
        // earlier value.
        m.decodeFromAplNJ(new byte[20]);
        assertEquals(TaxiMeter.METER_TYPE_UNKNOW, m.MeterType);
        // Each of these buffers is shorter than the frames above (80, 32 and 36 bytes), so the
        // type stays unknown.
        m.decodeFrom905(new byte[60]);
        m.decodeFromZhengShang(new byte[24]);
        m.decodeFromTCLB(new byte[16]);
        assertEquals(TaxiMeter.METER_TYPE_UNKNOW, m.MeterType);
    }
}
