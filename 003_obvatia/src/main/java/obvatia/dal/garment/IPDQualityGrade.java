package obvatia.dal.garment;

import obvatia.bl.garment.QualityGrade;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the quality grades of stock.
 */
public interface IPDQualityGrade {

    /**
     * @param newGarment whether the grade is of new goods
     * @param withInactive whether inactive grades count too
     * @return the grade of the highest priority (the lowest PRIORITY) among those
     * @throws ServerArchipelException NoDataFoundException when there is none
     */
    public QualityGrade getQualityGradeForHighPriority(boolean newGarment, boolean withInactive) throws ServerArchipelException;

    /**
     * @return the id of the quality grade of new garments with the highest priority; 0 when none
     */
    public long getDefaultQualityGradeID() throws ServerArchipelException;

    public java.util.ArrayList<QualityGrade> getCollection(obvatia.util.SelectionCriteria criteria) throws ServerArchipelException;

    /**
     * @param newGarment true for the grade of new garments, false for the grade of used ones
     * @return the ID of the active grade of the kind of the highest priority; -1 when there is none
     */
    public long getQualityGradeForConversion(boolean newGarment) throws ServerArchipelException;
}
