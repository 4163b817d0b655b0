/*
 * Creates one new entry in the system contacts provider from a name and two lists of phone
 * numbers. addContact builds a single batch of insert operations: the raw contact first, then the
 * display name, then one row per number appended by addPhones. Every data row points back to the
 * first operation for its raw contact id. The batch is applied in one call, and any failure is
 * printed and reported as false.
 */
package com.example.risenstapp.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存联系人到手机通讯录
 */
public class ContactUtil {

    /**
     * 联系人：姓名、手机号、办公电话
     */
    public static class ContactEntity {
        private String name;
        /**
         * Both lists start empty, so an entity whose numbers were never set adds only a name. A
         * setter may replace a list with null, which addPhones skips.
         */
        private List<String> mobile = new ArrayList<>();
        private List<String> workPhone = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setMobile(List<String> mobile) {
            this.mobile = mobile;
        }

        public void setWorkPhone(List<String> workPhone) {
            this.workPhone = workPhone;
        }
    }

    /**
     * 新建一个联系人（空号码不写入），成功返回 true
     */
    public static boolean addContact(Context context, ContactEntity contact) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Operation 0 creates the raw contact with a null account type and name, so it is not tied
        // to any account. Every later operation refers to it by index 0, so it must stay first in
        // the list.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // withValueBackReference fills RAW_CONTACT_ID with the id produced by operation 0 when the
        // batch is applied, so this row does not need the id beforehand.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.name)
                .build());
        addPhones(ops, contact.mobile, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        addPhones(ops, contact.workPhone, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        // applyBatch runs all rows in one call. The broad catch also covers runtime errors such as
        // a SecurityException when write permission is missing.
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void addPhones(ArrayList<ContentProviderOperation> ops, List<String> numbers, int type) {
        if (numbers == null) {
            return;
        }
        for (String number : numbers) {
            // isEmpty skips null and "" but keeps whitespace-only numbers; for example ["", "123"]
            // adds exactly one phone row.
            if (TextUtils.isEmpty(number)) {
                continue;
            }
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, type)
                    .build());
        }
    }
}
