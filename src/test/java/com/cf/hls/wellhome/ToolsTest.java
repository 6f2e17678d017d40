/*
 * Checks the conversions between numbers and the low-byte-first hex used on the cards, and the
 * number checks applied to typed values.
 */
package com.cf.hls.wellhome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cf.hls.wellhome.utils.StringUtil;
import com.cf.hls.wellhome.utils.Tools;

import org.junit.Test;

public class ToolsTest {

    @Test
    public void numbersAreWrittenLowByteFirstAndReadBack() {
        // A device number as CardFragment writes it, read back as RechFragment reads it.
        byte[] written = Tools.dateTrans(Long.toHexString(20190001L), 12);
        assertArrayEquals(new byte[]{0x31, 0x13, 0x34, 0x01, 0x00, 0x00}, written);
        StringBuilder hex = new StringBuilder();
        for (byte b : written) hex.append(String.format("%02X", b));
        // dateTrans of a hex string reverses the byte order back, giving 000001341331.
        assertEquals(20190001L, Long.parseLong(Tools.dateTrans(hex.toString()), 16));
        // 3412 read low byte first gives 0x1234 = 4660.
        assertEquals(0x1234, StringUtil.hex2Int(Tools.dateTrans("3412")));
        // Raw copies keep their order.
        assertArrayEquals(new byte[]{0x00, (byte) 0xAB, 0x01}, Tools.dateTransRverse("AB01", 6));
    }

    @Test
    public void amountsAndDateFolders() {
        // Plain and decimal amounts pass.
        assertTrue(Tools.isNumericzidai("12.5"));
        assertTrue(Tools.isNumericzidai("50"));
        // Two dots or a minus sign fail.
        assertFalse(Tools.isNumericzidai("1.2.3"));
        assertFalse(Tools.isNumericzidai("-5"));
        // Digits alone pass isNumeric; a dash fails it.
        assertTrue(Tools.isNumeric("20190101"));
        assertFalse(Tools.isNumeric("2019-01"));
    }
}
