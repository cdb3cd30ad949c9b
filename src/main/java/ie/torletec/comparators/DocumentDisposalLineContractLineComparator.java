package ie.torletec.comparators;

import ie.torletec.hire.document.DocumentDisposalLine;

import java.util.Comparator;

/**
 * Orders disposal lines by contract, then contract line.
 */
public class DocumentDisposalLineContractLineComparator implements Comparator<DocumentDisposalLine>
{
	public int compare(DocumentDisposalLine a, DocumentDisposalLine b)
	{
		// Contract decides first; the line number only breaks ties, and an equal pair gives 0.
		if (a.getContract() != b.getContract())
			return a.getContract() < b.getContract() ? -1 : 1;
		return a.getLineNumber() < b.getLineNumber() ? -1 : (a.getLineNumber() == b.getLineNumber() ? 0 : 1);
	}
}
