/*
 * Pins HtmlUtils.sanitize output for markup carrying event handlers, script and iframe elements
 * and javascript: links. It also pins UserUtils.isAttachmentUriPersonal for content URIs with and
 * without a user prefix in the authority.
 */
package com.elrero.util


import com.android.app.AppTestRunner
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class HtmlAndUserUtilsTest {

    @Test
    fun sanitizeDropsActiveContentAndKeepsFormatting() {
        val html = "<p onclick=\"x()\"><b>Agenda</b></p><SCRIPT>alert(1)</script>" +
            "<a href=\"javascript:go()\">l</a><iframe src=\"e\"/>"
        // The expected output keeps p, b and a but drops the onclick attribute and the script and
        // iframe elements. In the href only the scheme is removed, leaving go().
        assertEquals("<p><b>Agenda</b></p><a href=\"go()\">l</a>", HtmlUtils.sanitize(html))
        // nor once a removal joins its pieces, a reference spells the scheme or a slash leads the handler
        assertEquals("<p>Agenda</p><a href=\"go()\">l</a><img src=x>", HtmlUtils.sanitize("<p>Agenda</p>" +
            "<scr<script>x</script>ipt>alert(1)</script><a href=\"jav&#x09;ascript&colon;go()\">l</a><img/onerror=alert(1) src=x>"))
    }

    @Test
    fun uriOfAnotherDeviceUserIsPersonal() {
        // Only a user prefix other than 0 counts as personal: 10@ gives true, while 0@ and no
        // prefix give false.
        assertTrue(UserUtils.isAttachmentUriPersonal(Uri.parse("content://10@media/external/file/1")))
        assertFalse(UserUtils.isAttachmentUriPersonal(Uri.parse("content://0@media/external/file/1")))
        assertFalse(UserUtils.isAttachmentUriPersonal(Uri.parse("content://media/external/file/1")))
    }
}
