/**
 * Records game milestones (QuestManager: the tutorial's first quest) in the debug log.
 */
public class EventLog {

    static void record(int id, String label) {
        ByteIo.log(new StringBuffer().append("Event ").append(id).append(": ").append(label).toString());
    }
}
