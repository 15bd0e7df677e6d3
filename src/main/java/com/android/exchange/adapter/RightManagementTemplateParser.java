/*
 * Turns a tag-encoded settings response into a list of rights-management templates, each built
 * from an id, a name and a description. parse checks the root tag and then walks nested loops,
 * each handed its parent tag: the top level, the RMS information element, the get element, the
 * template list and each single template. Each loop skips tags it does not know. A non-success
 * status returns false, and status 168 inside the RMS block throws AIPNotSupportedException.
 * Templates build up in a shared list that getTemplates returns, so read it only after parse.
 */
package com.android.exchange.adapter;

import com.android.emailcommon.provider.RightManagementTemplate;
import com.elrero.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RightManagementTemplateParser extends Parser {
    /**
     * Of these codes, only AIP_NOT_SUPPORTED_STATUS is acted on within this class.
     */
    public interface ErrorStatus {
        final int AIP_PERMAMNENT_FAILURE_STATUS = 170;
        final int AIP_NOT_SUPPORTED_STATUS = 168;
        final int AIP_TRANSIENT_FAILURE_STATUS = 169;
        final int AIP_INVALID_TEMPLATE_ID_STATUS = 171;
        final int AIP_PROHIBITED_BY_TEMPLATE_POLICY_STATUS = 172;
    }

    private static final Logger LOG = Logger.create(RightManagementTemplateParser.class);
    private static final int SUCCESS = 1;

    /**
     * Filled in document order by parseTemplates; stays empty when the response has no template
     * list or parsing stops at a failed status.
     */
    private List<RightManagementTemplate> mTemplates;

    public RightManagementTemplateParser(InputStream in) throws IOException {
        super(in);
        mTemplates = new ArrayList<RightManagementTemplate>();
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<RightManagementTemplate> getTemplates() {
        return mTemplates;
    }

    @Override
    public boolean parse() throws IOException {
        // 1157: settings root element
        if (1157 != nextTag(0)) {
            throw new IOException("Incorrect start tag");
        }
        // 1: end of document
        while (1 != nextTag(0)) {
            switch (tag) {
                //either error or success tag
              case 1158:
                  int status = getValueInt();
                  if (SUCCESS != status) {
                      LOG.e("Received setting status with code: %d", status);
                      return false;
                  }
                  break;
              // RMS information element
              case 1195:
                  // Returns straight away with the RMS block's result, so top-level tags after
                  // that block are never read.
                  return parseRMSInformation();
              default:
                  skipTag();
                  break;
            }
        }

        return true;
    }

    private boolean parseRMSInformation() throws IOException {
        // 3: end of the enclosing element
        while (3 != nextTag(1195)) {
            switch (tag) {
              case 1158:
                  int status = getValueInt();
                  if (SUCCESS != status) {
                      LOG.e("Receive setting status with code: %d", status);
                      // 168 gets its own exception, so a caller can tell an unsupported reply from
                      // other failures, which only return false.
                      if (status == ErrorStatus.AIP_NOT_SUPPORTED_STATUS) {
                          throw new AIPNotSupportedException();
                      }
                      return false;
                  }
                  break;
              // get element
              case 1159:
                  // Same early return: tags after the get element inside the RMS block are not
                  // read.
                  return parseGetElement();
              default:
                  skipTag();
            }
        }

        return true;
    }

    private boolean parseGetElement() throws IOException {
        while (3 != nextTag(1159)) {
            switch (tag) {
              // template list
              case 1542:
                  // Templates are appended to the shared list; this level always reports true.
                  parseTemplates();
                  break;
              default:
                  skipTag();
            }
        }

        return true;
    }

    private void parseTemplates() throws IOException {
        while (3 != nextTag(1542)) {
            switch (tag) {
              // single template
              case 1543:
                  mTemplates.add(parseTemplate());
                  break;
              default:
                  skipTag();
            }
        }
    }

    private RightManagementTemplate parseTemplate() throws IOException {
        RightManagementTemplate template;
        // Each value stays null if its tag is missing, and a repeated tag overwrites the earlier
        // value.
        String id = null;
        String name = null;
        String description = null;

        while (3 != nextTag(1543)) {
            switch (tag) {
              case 1556:
                  id = getValue();
                  break;
              case 1557:
                  name = getValue();
                  break;
              case 1558:
                  description = getValue();
                  break;
              default:
                  skipTag();
            }
        }

        template = new RightManagementTemplate(id, name, description);
        return template;
    }

    /**
     * Extends IOException so it passes through the existing throws clauses; catch it before a
     * plain IOException to handle it separately.
     */
    public static class AIPNotSupportedException extends IOException {
    }

}
