package standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dornevia.api.ns_serv.NsServAccess;

/**
 * Stand-in for the namespace-service link registry behind NsServAccess (used by NS_Serv_Module),
 * kept in memory: a set of (namespace id, service id) links. It reads no config key.
 */
public class NsServAccessMemory implements NsServAccess {

	private final Set<List<String>> links = new LinkedHashSet<List<String>>();

	public NsServAccessMemory(Map<String, String> config) {
	}

	private static List<String> link(Map<ENS_Serv, String> relateInfo) {
		List<String> link = new ArrayList<String>();
		link.add(relateInfo.get(ENS_Serv.Namespace));
		link.add(relateInfo.get(ENS_Serv.Service));
		return link;
	}

	/** The other ends of the links whose end number "side" is id. */
	private List<String> related(int side, String id) {
		List<String> res = new ArrayList<String>();
		for (List<String> link : links)
			if (link.get(side).equals(id))
				res.add(link.get(1 - side));
		return res;
	}

	public List<String> getServicesRelatedWith(String nsId) {
		return related(0, nsId);
	}

	public List<String> getNamespacesRelatedWith(String serviceId) {
		return related(1, serviceId);
	}

	/** False when the link was there already. */
	public boolean addRelation(Map<ENS_Serv, String> relateInfo) {
		return links.add(link(relateInfo));
	}

	/** False when there was no such link. */
	public boolean deleteRelation(Map<ENS_Serv, String> relateInfo) {
		return links.remove(link(relateInfo));
	}
}
