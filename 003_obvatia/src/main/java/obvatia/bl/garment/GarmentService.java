package obvatia.bl.garment;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The garment procedures that the interfaces share.
 */
@Service
@Scope("prototype")
public class GarmentService {
}
