package obvatia.newprintingengine;

import obvatia.bl.GenericManager;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of printing through the report server.
 */
@Service
@Scope("prototype")
public class PrintingApiMgr extends GenericManager implements IPrintingApiMgr {
}
