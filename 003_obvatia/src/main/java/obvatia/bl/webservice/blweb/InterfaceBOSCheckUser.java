/*
 * Checks a user name and password pair on the application server and answers the user's data, or
 * no user together with an error code. The check, the conversion and the logging are each caught
 * separately. So the log entry is still written and a body (or null) is still returned when an
 * earlier step failed.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.session.AppServer;
import obvatia.bl.webservice.process.ProcessCheckUser;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.InactiveSysUserException;
import obvatia.exceptions.InvalidSysUserException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.checkuserrequest.CheckUserRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The check of a count frame's user: an active user whose password is right is answered with its
 * id, name and full name.
 */
@Service
@Scope("prototype")
public class InterfaceBOSCheckUser extends InterfaceBOSBasicWebSrvNoInit {

    /**
     * Errors are answered, not thrown.
     * @return the body of the answer (CheckUserResponse)
     */
    public String processCheckUser(CheckUserRequest request, ABSServiceHeader header) throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        SysUserProfile user = null;
        try {
            // The password is checked first and only then the active flag, so an inactive user
            // with the right password still ends in ABS005.
            user = AppServer.getInstance().checkUserPassCombination(request.getUserName(), request.getPassword());
            if (!user.isActive()) {
                throw new InactiveSysUserException();
            }
        } catch (InvalidSysUserException | InactiveSysUserException ex) {
            // Resetting user keeps an inactive user's data out of the answer. For example, a
            // failed request for "jo" is answered with ABS005 and the addition "UserName = jo".
            user = null;
            codeError = "ABS005";
            codeAdittion = "UserName = " + request.getUserName();
            returnCode = "ERROR";
        } catch (Exception ex) {
            user = null;
            codeError = "Error";
            codeAdittion = " Error in processing " + ex.getMessage();
            returnCode = "ERROR";
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error !error : " + ex.getMessage());
        }
        // If the conversion throws, response stays null, so the log entry has no data and the
        // caller gets null.
        String response = null;
        try {
            response = ProcessCheckUser.convertUserToXML(user);
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        }
        try {
            setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        }
        return response;
    }
}
