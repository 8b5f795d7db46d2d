/*
 * Parses the manifest file from the source tree and checks that its first permission and first
 * uses-permission entries both name the permission held in Manifest.permission.C2D_MESSAGE.
 */
package com.norbevik.localnotif;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ManifestTest {
    private static String nameOf(Document manifest, String tag) {
        // Only the first element with the tag is read, by its prefixed attribute name.
        return ((Element) manifest.getElementsByTagName(tag).item(0)).getAttribute("android:name");
    }

    @Test
    public void theManifestDeclaresAndUsesThePermissionThatTheConstantNames() throws Exception {
        Document manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml"));
        assertEquals(Manifest.permission.C2D_MESSAGE, nameOf(manifest, "permission"));
        assertEquals(Manifest.permission.C2D_MESSAGE, nameOf(manifest, "uses-permission"));
    }
}
