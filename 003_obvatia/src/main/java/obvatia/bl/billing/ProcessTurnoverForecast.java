package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.Calendar;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The scheduled turnover forecast of a plant (process 35): the forecast of each of the plant's
 * business units for the weeks to come, from next week on for the number of weeks of the plant
 * setting TURNOVERFORECASTWEEKS (at least one, and not beyond the year's last week). Forecasts of
 * those weeks made earlier are made anew.
 */
@Service
@Scope("prototype")
public class ProcessTurnoverForecast {

    private static final String SETTING_WEEKS = "TURNOVERFORECASTWEEKS";

    public void run(PlantProcess plantProcess) throws ServerArchipelException {
        Plant plant = plantProcess.getPlant();
        Calendar nextWeek = Calendar.getInstance();
        nextWeek.add(Calendar.WEEK_OF_YEAR, 1);
        int year = nextWeek.getWeekYear();
        int fromWeek = nextWeek.get(Calendar.WEEK_OF_YEAR);
        int weeks = Math.max(1, AppServer.getInstance().getIntSettingValue(plant, SETTING_WEEKS));
        int toWeek = Math.min(fromWeek + weeks - 1, nextWeek.getWeeksInWeekYear());
        // The forecast sets each business unit of the plant on its session in turn, so it runs in a
        // session of its own rather than in the server's.
        AppServer.startNestedSession(AppServer.getInstance().createDummySession(plant));
        try {
            Main.getBean(TurnoverForecastGenerator.class).generateTurnoverForecast(plant, new Date(System.currentTimeMillis()), year, fromWeek,
                    toWeek, false, plantProcess.getAbsLogProcessJob());
        } finally {
            AppServer.endNestedSession();
        }
    }
}
