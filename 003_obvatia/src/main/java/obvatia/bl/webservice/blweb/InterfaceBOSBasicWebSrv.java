package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.Language;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.util.ABSUtil;
import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory;

import java.sql.Timestamp;
import java.util.Date;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The base of the beans of the web services that answer in the language of the web user, with
 * the conversions of dates to the generic XML types.
 */
public class InterfaceBOSBasicWebSrv extends InterfaceBOSBasicWebSrvNoInit {

    /**
     * @return the language of the session's user; the server's language when the session has none
     */
    protected Language getWebUserLanguage(Session session) {
        return session.getCurrentLanguage() != null ? session.getCurrentLanguage() : AppServer.getInstance().getServerLanguage();
    }

    /**
     * @param objFactory the factory of the generic types
     * @param date the day (and time)
     * @param withTime whether the time of day goes along
     * @return the day as a DateTimeStamp; null for null
     */
    public static DateTimeStamp convertFromDateToDateTimaStamp(ObjectFactory objFactory, Date date, boolean withTime) {
        if (date == null) {
            return null;
        }
        DateTimeStamp dateTimeStamp = objFactory.createDateTimeStamp();
        dateTimeStamp.setDate(ABSUtil.fromDateToXMLGregorianCalendar(date));
        if (withTime) {
            XMLGregorianCalendar time = ABSUtil.fromTimestampToXMLGregorianCalendar(new Timestamp(date.getTime()));
            time.setYear(DatatypeConstants.FIELD_UNDEFINED);
            time.setMonth(DatatypeConstants.FIELD_UNDEFINED);
            time.setDay(DatatypeConstants.FIELD_UNDEFINED);
            time.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
            time.setMillisecond(DatatypeConstants.FIELD_UNDEFINED);
            dateTimeStamp.setTime(time);
        }
        return dateTimeStamp;
    }

    /**
     * @param objFactory the factory of the generic types
     * @param timestamp the point in time
     * @return its day and time of day as a DateTimeStamp; null for null
     */
    public static DateTimeStamp convertFromSQLTimestampToDateTimeStampType(ObjectFactory objFactory, Timestamp timestamp) {
        return convertFromDateToDateTimaStamp(objFactory, timestamp, true);
    }
}
