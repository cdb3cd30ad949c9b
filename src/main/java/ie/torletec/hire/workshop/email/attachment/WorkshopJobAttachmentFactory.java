/*
 * Collects PDF file paths of workshop inspection reports to attach to a docket. Only dockets of
 * type 1 are processed. Each rental line of the matching hire header that has a description and a
 * reg other than "9" is looked up as a single item. For that item, the first completed job of type
 * 1 gets its report written to a timestamped file in the spool folder. The report comes from the
 * archived unsigned document if one exists; otherwise it is generated from the job. The file paths
 * are appended to the inherited attachments list, which is returned.
 */
package ie.torletec.hire.workshop.email.attachment;

import ie.torletec.androidsignaturecapture.document.printing.PdfBoxUtilities;
import ie.torletec.androidsignaturecapture.document.storage.FetchDocumentUsingService;
import ie.torletec.androidsignaturecapture.document.utility.AndroidClientWsJobQueueManager;
import ie.torletec.hire.Hmdetail;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.contract.report.ui.IfrmDocketReview;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.job.report.JobReport;
import ie.torletec.hire.workshop.process.ProcessWsJob;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

public class WorkshopJobAttachmentFactory extends AbstractAttachmentFactory
{

    /**
     * Replaced for each job whose report has to be generated, so afterwards it holds the last one
     * built.
     */
    ProcessWsJob processWsJob;
    IfrmDocketReview.DocketDescriptor dd;
    /**
     * Spool folder where every report file is written before it is attached.
     */
    private static final String _TEMP_FOLDER = "C:\\dcs-java\\spooler\\";
    /**
     * Holds the stream from the most recent archived-document fetch.
     */
    protected InputStream inputStream;

    public WorkshopJobAttachmentFactory(IfrmDocketReview.DocketDescriptor dd)
    {
        super();

        this.dd = dd;


    }

    public List<String> getLastPostHireInspectionAttachments()
    {
        // Only dockets of type 1 carry inspection reports
        if (dd._docType != 1)
        {
            // For any other docket type the inherited list is returned unchanged.
            return attachments;
        }



        Hmhead hmhead = Hmhead.findbyTypeNumberLocation(dd._docType, dd._docNo, dd._location);
        for (Object obj :
                hmhead.getRentalLines())
        {
            Hmdetail dto = (Hmdetail) obj;

            // True only when pdesc is non-null, reg is non-null and reg is not "9". For example,
            // reg "9" or reg null skips the line.
            if (dto.getPdesc() != null ? !"9".equals(dto.getReg()) && dto.getReg() != null : false)
            {
                // A SingleItem holding only the description and the reg code, used as the lookup
                // key for completed jobs.
                SingleItem fakeSingleItem = new SingleItem();
                fakeSingleItem.setPdesc(dto.getPdesc());
                fakeSingleItem.setCod(dto.getReg());

                List<WsJob> wsJobs = WsJob.listCompletedJobsForSingleItem(fakeSingleItem);
                for (WsJob wsJob : wsJobs)
                {
                    // Attach the report of the first completed job of type 1 only
                    if (wsJob.getJobType() == 1)
                    {
                        AndroidClientWsJobQueueManager manager = new AndroidClientWsJobQueueManager(wsJob.getNsuk());
                        // The name is the current time in milliseconds with a .pdf suffix.
                        String filename = _TEMP_FOLDER + new Date().getTime() + ".pdf";
                        // An archived report is copied from the fetched unsigned document;
                        // otherwise a report is built from the job and saved as PDF.
                        if (manager.archivedReportExists())
                        {
                            FetchDocumentUsingService fetchDocument =
                                    new FetchDocumentUsingService(manager.getSigCaptureQueue());
                            inputStream = fetchDocument.fetchUnsignedDocument();
                            PdfBoxUtilities.saveFromInputStream(inputStream, filename);

                        }
                        else
                        {
                            processWsJob = new ProcessWsJob(wsJob);
                            JobReport report = new JobReport(processWsJob);
                            report.savePDF(filename);
                        }
                        attachments.add(filename);
                        // Stops after the first type 1 job, so each rental line adds at most one
                        // file.
                        break;
                    }
                }





            }
        }

        return attachments;
    }
}
