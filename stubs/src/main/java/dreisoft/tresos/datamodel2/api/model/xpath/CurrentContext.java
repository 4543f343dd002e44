// Stand-in for the host's XPath API (see README): called members only.
package dreisoft.tresos.datamodel2.api.model.xpath;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

/**
 * The node on which an XPath function is evaluated.
 */
public interface CurrentContext {

    DCtxt getDCtxt();
}
