/*
 * Round-trips MIME mail through the parser and the writer. The raw multipart text is parsed into a
 * MimeMessage, split by collectParts into viewable and attachment parts, and reduced to text by
 * parseBodyFields. It is then rebuilt as an EmailContent message and attachment, written by
 * Rfc822Output and parsed again for comparison. Further tests pin reply quoting in buildBodyText,
 * address packing and header rendering, header parameter lookup, and Address passing through a
 * Bundle parcel.
 */
package com.android.emailcommon.internet


import com.android.app.AppTestRunner
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import com.android.emailcommon.mail.Address
import com.android.emailcommon.mail.Part
import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.utility.ConversionUtilities
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

@RunWith(AppTestRunner::class)
class MimeMessageTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * The Content-Type header is folded onto a line starting with a space, a preamble precedes the
     * first boundary, and the text part's first line ends in a quoted-printable soft break, so
     * decoding joins it with the following " world" line.
     */
    private val raw = "From: =?UTF-8?B?SsO8cmdlbg==?= <jurgen@example.com>\r\n" +
            "To: a@example.com, \"Doe, Jane\" <jane@example.com>\r\n" +
            "Subject: =?ISO-8859-1?Q?Caf=E9?= report\r\n" +
            "MIME-Version: 1.0\r\n" +
            "Content-Type: multipart/mixed;\r\n boundary=\"XX\"\r\n" +
            "\r\n" +
            "preamble\r\n" +
            "--XX\r\n" +
            "Content-Type: text/plain; charset=utf-8\r\n" +
            "Content-Transfer-Encoding: quoted-printable\r\n" +
            "\r\n" +
            "Hello caf=C3=A9=\r\n world\r\n" +
            "--XX\r\n" +
            "Content-Type: application/pdf; name=\"r.pdf\"\r\n" +
            "Content-Transfer-Encoding: base64\r\n" +
            "Content-Disposition: attachment; filename=\"r.pdf\"\r\n" +
            "\r\n" +
            "JVBERi0xLjQK\r\n" +
            "--XX--\r\n"

    private fun parse(bytes: ByteArray) = MimeMessage(ByteArrayInputStream(bytes))

    /**
     * Returns the body's bytes after transfer decoding, which the first test's last assertion
     * depends on.
     */
    private fun bytesOf(part: Part) = part.body.inputStream.readBytes()

    @Test
    fun messageWithAttachmentIsParsedAndWrittenBackThroughRfc822Output() {
        // ISO-8859-1 maps each char of raw to exactly one byte, so encoded words and escapes reach
        // the parser unchanged.
        val parsed = parse(raw.toByteArray(Charsets.ISO_8859_1))
        val viewables = ArrayList<Part>()
        val attachments = ArrayList<Part>()
        // The text/plain part goes to viewables and the part with an attachment disposition goes
        // to attachments.
        MimeUtility.collectParts(parsed, viewables, attachments)
        val fields = ConversionUtilities.parseBodyFields(viewables)
        // The soft break and the decoded escapes together give one line of text.
        assertEquals("Hello café world", fields.textContent)
        assertEquals(1, attachments.size)
        assertEquals("r.pdf", Part.getFileName(attachments[0]))

        val message = EmailContent.Message().apply {
            mSubject = parsed.subject
            mFrom = Address.pack(parsed.from)
            // The To header is unfolded and parsed whole, so the comma inside the quoted "Doe,
            // Jane" does not split off a third address.
            mTo = Address.pack(Address.parse(MimeUtility.unfold(parsed.getHeader("To")[0])))
            mText = fields.textContent
        }
        val attachment = EmailContent.Attachment().apply {
            mFileName = Part.getFileName(attachments[0])
            mMimeType = attachments[0].mimeType
            // The attachment's bytes travel in memory in mContentBytes rather than through a
            // stored file.
            mContentBytes = bytesOf(attachments[0])
        }
        val out = ByteArrayOutputStream()
        Rfc822Output.writeTo(context, message, out, false, true, listOf(attachment))

        // Every check from here on reads the writer's own output, not the original raw text.
        val written = parse(out.toByteArray())
        assertEquals("Café report", written.subject)
        assertEquals("jurgen@example.com", written.from[0].address)
        // The non-ASCII display name survives encoding on write and decoding on read.
        assertEquals("Jürgen", written.from[0].personal)
        assertEquals(listOf("a@example.com", "jane@example.com"),
                Address.parse(MimeUtility.unfold(written.getHeader("To")[0])).map { it.address })
        val viewables2 = ArrayList<Part>()
        val attachments2 = ArrayList<Part>()
        MimeUtility.collectParts(written, viewables2, attachments2)
        assertEquals("Hello café world", ConversionUtilities.parseBodyFields(viewables2).textContent)
        assertEquals("r.pdf", Part.getFileName(attachments2.single()))
        assertEquals("application/pdf", attachments2.single().mimeType)
        // The attachment body is re-encoded on write and decoded on read back to the same bytes.
        assertArrayEquals("%PDF-1.4\n".toByteArray(), bytesOf(attachments2.single()))
    }

    @Test
    fun parsedMessageIsWrittenBackByteForByte() {
        val out = ByteArrayOutputStream()
        parse(raw.toByteArray(Charsets.ISO_8859_1)).writeTo(out)
        // Writing an unchanged parsed message reproduces raw exactly, including the preamble and
        // the folded header; reading the bytes as ISO-8859-1 keeps the comparison at one char per
        // byte.
        assertEquals(raw, out.toString("ISO-8859-1"))
    }

    @Test
    fun textAndHtmlAreSentAsAlternativesAndHtmlOnlyAsHtml() {
        // With both text and HTML set, the writer must emit a multipart/alternative whose two
        // parts come back as textContent and htmlContent.
        val message = EmailContent.Message().apply { mText = "plain"; mHtml = "<b>rich</b>" }
        val out = ByteArrayOutputStream()
        Rfc822Output.writeTo(context, message, out, false, false, emptyList())
        val written = parse(out.toByteArray())
        assertTrue(written.isMimeType("multipart/alternative"))
        val fields = ConversionUtilities.parseBodyFields(ArrayList<Part>().also {
            MimeUtility.collectParts(written, it, ArrayList())
        })
        assertEquals("plain", fields.textContent)
        assertEquals("<b>rich</b>", fields.htmlContent)

        val htmlOnly = ByteArrayOutputStream()
        message.mText = null
        Rfc822Output.writeTo(context, message, htmlOnly, false, false, emptyList())
        // Once mText is null, the message is written as a single text/html part instead of an
        // alternative.
        assertEquals("text/html", parse(htmlOnly.toByteArray()).mimeType)
    }

    @Test
    fun replyCarriesQuotedTextUnlessTheServerAddsIt() {
        val body = EmailContent.Body().apply {
            mTextContent = "answer"
            mIntroText = "\n> "
            mTextReply = "original"
        }
        val reply = EmailContent.Message().apply { setFlags(true, false) }
        // The result joins the new text, the intro and the original: "answer" plus "\n> " plus
        // "original".
        assertEquals("answer\n> original", Rfc822Output.buildBodyText(body, reply, false)[0])
        // Passing true instead drops the quoted part, leaving only the new text.
        assertEquals("answer", Rfc822Output.buildBodyText(body, reply, true)[0])

        val forward = EmailContent.Message().apply { setFlags(false, true) }
        // For the forward, the four-argument form keeps the original when its last flag is false
        // and drops it when true, as the next line shows.
        assertEquals("answer\n> original", Rfc822Output.buildBodyText(body, forward, true, false)[0])
        assertEquals("answer", Rfc822Output.buildBodyText(body, forward, true, true)[0])
        // With no body at all, the text slot is null rather than empty.
        assertNull(Rfc822Output.buildBodyText(null, reply, false)[0])
    }

    @Test
    fun addressListsKeepNamesWithSpecialsAndSkipInvalidEntries() {
        // The input mixes ";" and "," separators and ends with text that is not an address; parse
        // drops that entry and keeps the other two.
        val packed = Address.pack(Address.parse("\"Doe, Jane\" <jane@example.com>; bob@x.org, not an address"))
        // unpackToString requotes the name that contains a comma, while the bare address stays
        // bare.
        assertEquals("\"Doe, Jane\" <jane@example.com>, bob@x.org", Address.unpackToString(packed))
        // toFriendly shows the name where there is one and the address otherwise, without quotes.
        assertEquals("Doe, Jane, bob@x.org", Address.toFriendly(Address.unpack(packed)))
        // A non-ASCII name is rendered as a MIME encoded word ahead of the angle-bracketed
        // address.
        assertEquals("=?UTF-8?B?SsO8cmdlbg==?= <j@example.com>", Address("j@example.com", "Jürgen").toHeader())
        // A header list (not packed) is read as well.
        assertEquals("jane@example.com", Address.unpackFirst("Jane <jane@example.com>").address)
    }

    @Test
    fun headerParametersAreReadQuotedOrNot() {
        val header = "attachment; filename=\"a; b.pdf\"; size=12"
        // A null name returns the value before the first semicolon.
        assertEquals("attachment", MimeUtility.getHeaderParameter(header, null))
        // The quoted value keeps its inner semicolon instead of ending there.
        assertEquals("a; b.pdf", MimeUtility.getHeaderParameter(header, "filename"))
        // Names match regardless of case, so SIZE finds size.
        assertEquals("12", MimeUtility.getHeaderParameter(header, "SIZE"))
        // A parameter absent from the header yields null.
        assertNull(MimeUtility.getHeaderParameter(header, "name"))
    }

    @Test
    fun addressesCrossScreensAsParcelableAndSerializable() {
        val out = Bundle().apply {
            putParcelable("one", Address("j@example.com", "Jane"))
            putSerializable("list", arrayListOf(Address("b@x.org")))
        }
        val parcel = Parcel.obtain()
        out.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The bundle must be able to load the app's Address class before getParcelable unmarshals
        // it, so Address's own class loader is set on the bundle.
        val back = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = Address::class.java.classLoader }
        parcel.recycle()
        // toString renders the pair as the name followed by the address in angle brackets.
        assertEquals("Jane <j@example.com>", back.getParcelable<Address>("one").toString())
        @Suppress("UNCHECKED_CAST")
        assertEquals("b@x.org", (back.getSerializable("list") as ArrayList<Address>)[0].address)
    }
}
