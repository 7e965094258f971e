/*
 * Round-trips UserDataModel through its file under external storage. Values saved with a secret
 * key are stored Base64-encoded and XOR-encrypted, so the raw value cannot be read, and they load
 * back by key. A file whose encrypted body was edited, with the part after its last comma kept, is
 * refused. No value appears in the log.
 */
package com.valroto.model.platform.bean;

import android.os.Environment;
import android.util.Base64;

import org.cocos2dx.utils.Utils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserDataModelTest {

    @Test
    public void savesSignedAndEncryptedAndRefusesATamperedFile() throws Exception {
        // Set as AppActivity.onCreate sets it, before any model is built.
        UserDataModel.sContext = RuntimeEnvironment.getApplication();
        CacheModel cache = new CacheModel();
        cache.mPath = "/valroto/user.dat";
        cache.mSecretKey = "k3y";
        UserDataModel saved = new UserDataModel(cache);
        assertTrue(saved.gen());
        saved.add("uid", "12345");
        saved.add("name", "玩家");
        saved.serialize();

        // The test joins the external storage root with the model's path to find the file, so the
        // path is taken as relative to that root.
        String path = Environment.getExternalStorageDirectory() + cache.mPath;
        assertTrue(new File(path).isFile());
        // Removing the Base64 layer alone must still hide the uid, which shows the body is
        // encrypted and not just encoded.
        String stored = new String(Base64.decode(Utils.readFile(null, path), Base64.DEFAULT));
        assertFalse(stored, stored.contains("12345"));
        UserDataModel loaded = new UserDataModel(cache);
        assertTrue(loaded.gen());
        assertEquals("12345", loaded.findValueByKey("uid"));
        assertEquals("玩家", loaded.findValueByKey("name"));

        // The part after the last comma is kept untouched. The part before it is decrypted with
        // the same XOR key, the uid is swapped, and it is re-encrypted, so only a check against
        // that trailing part can detect the change.
        int comma = stored.lastIndexOf(',');
        String json = Utils.encryString(stored.substring(0, comma), cache.mSecretKey).replace("12345", "99999");
        String tampered = Utils.encryString(json, cache.mSecretKey) + stored.substring(comma);
        Utils.writeToFile(Base64.encodeToString(tampered.getBytes(), Base64.DEFAULT), null, path);
        UserDataModel refused = new UserDataModel(cache);
        // gen returning false and the uid being absent show the file is rejected outright rather
        // than partly loaded.
        assertFalse(refused.gen());
        assertNull(refused.findValueByKey("uid"));
        // Neither the real uid nor the forged one may appear in any log message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("12345") || item.msg.contains("99999"));
        }
    }
}
