/*
 * Checks the field validators in RegularExpressionUtil: phone numbers, 18-character ID card
 * numbers, keyed form rules through getRegular and isMatch, and the code lookup in
 * getScanReslutId.
 */
package com.example.risenstapp.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The checks that registration, login and the forms run on their fields. */
@RunWith(RobolectricTestRunner.class)
public class RegularExpressionUtilTest {

    @Test
    public void phoneNumbersFollowThePrefixRanges() {
        assertTrue(RegularExpressionUtil.isPhone("13812345678"));
        // A 168 prefix passes and a 169 prefix fails, so the accepted ranges are narrower than the
        // first two digits.
        assertTrue(RegularExpressionUtil.isPhone("16812345678"));
        assertFalse(RegularExpressionUtil.isPhone("16912345678"));
        // Ten digits fail, so exactly eleven are needed; empty and null inputs return false rather
        // than throwing.
        assertFalse(RegularExpressionUtil.isPhone("1381234567"));
        assertFalse(RegularExpressionUtil.isPhone(""));
        assertFalse(RegularExpressionUtil.isPhone(null));
    }

    @Test
    public void idCardNumbersCheckTheirForm() {
        assertTrue(RegularExpressionUtil.isIDCard18("11010519491231002X"));
        // The form is checked as well as the length: this number carries month 13, and the next
        // one starts with 0.
        assertFalse(RegularExpressionUtil.isIDCard18("110105194913310021"));
        assertFalse(RegularExpressionUtil.isIDCard18("01010519491231002X"));
    }

    @Test
    public void formRulesByKey() {
        assertTrue(RegularExpressionUtil.isMatch(RegularExpressionUtil.getRegular("isDate"), "2024-02-29"));
        // 2024-02-29 passes but 1900-02-29 fails, so the date rule applies the century exception
        // to leap years.
        assertFalse(RegularExpressionUtil.isMatch(RegularExpressionUtil.getRegular("isDate"), "1900-02-29"));
        assertTrue(RegularExpressionUtil.isMatch(RegularExpressionUtil.getRegular("isPostCode"), "100000"));
        assertFalse(RegularExpressionUtil.isMatch(RegularExpressionUtil.getRegular("isPostCode"), "1000000"));
        // An unknown key yields null, not an empty pattern.
        assertNull(RegularExpressionUtil.getRegular("unknown"));
        assertEquals("01", RegularExpressionUtil.getScanReslutId("ethnic", "汉"));
        // A null value still maps to a code ("03") instead of failing.
        assertEquals("03", RegularExpressionUtil.getScanReslutId("gender", null));
    }
}
