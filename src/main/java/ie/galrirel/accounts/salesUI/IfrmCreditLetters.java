/*
 * Lets the user pick an account customer and a credit control letter, view its text, and then
 * preview, print or email the letter. The chosen letter is kept in the letter field and the chosen
 * customer in the combo box, and checkReady holds back preview, print and email until both are
 * set. Each output builds a fresh rptCreditLetter from the customer and the letter's text body.
 * Emailing first asks for the email details, then writes the PDF to a spool folder under the
 * configuration directory and sends it through DCSJavaMail to the customer's accounts address.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.UI.EmailDetailsDialog;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.rptCreditLetter;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSJavaMail;
import ie.torletec.dao.CreditLetterTextDAO;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Credit control letters: pick a customer and a letter, edit the letter's text, then print the
 * letter or email it to the customer's accounts address as a PDF.
 */
public class IfrmCreditLetters extends DCSInternalFrame
{
    /**
     * The letter currently shown; null until one is chosen or edited, and replaced by setLetter.
     */
    private CreditLetterTextDAO letter;

    public IfrmCreditLetters()
    {
        super("Credit Control Letters");
        initComponents();
        // Only account customers are listed, and the combo box holds the Customer objects
        // themselves, so getCustomer casts the selected item back.
        cboCustomer.setModel(new DefaultComboBoxModel(new Vector<Customer>(Customer.listAllAccountCustomers())));
        setPreferredSize(600, 450);
        setSize(600, 450);
    }

    public String getStringKey()
    {
        return "CreditLetters";
    }

    private void initComponents()
    {
        cboCustomer = new JComboBox();
        lblLetter = new JLabel("No letter chosen");
        txtLetter = new JTextArea(12, 50);
        // The text can't be typed into here; it changes only through setLetter.
        txtLetter.setEditable(false);
        txtLetter.setLineWrap(true);
        txtLetter.setWrapStyleWord(true);
        JButton btnChoose = new JButton("Choose Letter...");
        JButton btnEdit = new JButton("Edit Letter Text...");
        JButton btnPreview = new JButton("Preview");
        JButton btnPrint = new JButton("Print");
        JButton btnEmail = new JButton("Email");

        btnChoose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                DlgChooseCreditLetter dlg = new DlgChooseCreditLetter();
                dlg.showMe(false);
                // The status and the chosen letter are read after showMe returns, and the dialog
                // is disposed in either case.
                if (dlg.getReturnStatus() == DlgChooseCreditLetter.RET_OK)
                {
                    setLetter(dlg.getSelectedCreditLetterName());
                }
                dlg.dispose();
            }
        });
        btnEdit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // With no letter chosen, a blank active letter is handed to the edit dialog; on OK
                // setLetter makes that same object current and shows its name and text, and on
                // cancel a new blank letter is simply dropped.
                CreditLetterTextDAO edited = letter == null ? newLetter() : letter;
                DlgCreditLetterText dlg = new DlgCreditLetterText(edited);
                dlg.showMe(false);
                if (dlg.okClicked())
                {
                    setLetter(edited);
                }
            }
        });
        btnPreview.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                if (checkReady())
                    getReport().previewPDF();
            }
        });
        btnPrint.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                if (checkReady())
                    getReport().printPDF(true);
            }
        });
        btnEmail.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                if (!checkReady())
                    return;
                // The details dialog is primed with the letter's name and text body, and nothing
                // is sent when getEmailDetails returns null.
                DlgCreditLetterEmailDetails dlg = new DlgCreditLetterEmailDetails(letter.getLetterName(), letter.getTextBody());
                dlg.showMe();
                EmailDetailsDialog.EmailDetails details = dlg.getEmailDetails();
                dlg.dispose();
                if (details != null)
                {
                    try
                    {
                        emailLetter(getCustomer(), details);
                        // The address in the message is read again from the selected customer, the
                        // same one emailLetter just used.
                        Helper.msgBoxI(IfrmCreditLetters.this, "The letter was sent to " + getCustomer().getAccountsEmail(), "Credit Letter");
                    }
                    catch (RuntimeException e)
                    {
                        Helper.errorMessageLogged(IfrmCreditLetters.this, e, "Credit Letter");
                    }
                }
            }
        });

        JPanel pnlTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlTop.add(new JLabel("Customer"));
        pnlTop.add(cboCustomer);
        pnlTop.add(btnChoose);
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlButtons.add(btnEdit);
        pnlButtons.add(btnPreview);
        pnlButtons.add(btnPrint);
        pnlButtons.add(btnEmail);
        JPanel pnlLetter = new JPanel(new BorderLayout());
        pnlLetter.add(lblLetter, BorderLayout.NORTH);
        pnlLetter.add(new JScrollPane(txtLetter), BorderLayout.CENTER);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pnlTop, BorderLayout.NORTH);
        getContentPane().add(pnlLetter, BorderLayout.CENTER);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);
        pack();
    }

    private CreditLetterTextDAO newLetter()
    {
        // A new letter starts active ("Y") with an empty name, text body and SMS body.
        CreditLetterTextDAO dao = new CreditLetterTextDAO();
        dao.setActive("Y");
        dao.setLetterName("");
        dao.setTextBody("");
        dao.setSmsBody("");
        return dao;
    }

    private boolean checkReady()
    {
        // Preview, print and email all need both a letter and a selected customer; the message
        // tells the user to choose them.
        if (letter == null || getCustomer() == null)
        {
            Helper.msgBoxE(this, "Choose a customer and a letter first", "Credit Letter");
            return false;
        }
        return true;
    }

    public void setLetter(CreditLetterTextDAO letter)
    {
        this.letter = letter;
        // A null letter puts the label and the text area back to their empty state.
        lblLetter.setText(letter == null ? "No letter chosen" : letter.getLetterName());
        txtLetter.setText(letter == null ? "" : letter.getTextBody());
    }

    public void setCustomer(Customer customer)
    {
        // For a non-editable combo box, setSelectedItem selects only an item in its list, so a
        // customer who is not an account customer leaves the selection as it was.
        cboCustomer.setSelectedItem(customer);
    }

    public Customer getCustomer()
    {
        return (Customer) cboCustomer.getSelectedItem();
    }

    public rptCreditLetter getReport()
    {
        // Builds a new report on each call from the selected customer and the current letter text;
        // callers run checkReady first so that letter is not null here.
        return new rptCreditLetter(getCustomer(), letter.getTextBody());
    }

    /**
     * Emails the letter as a PDF to the customer's accounts address through the mail server of the
     * settings
     */
    public void emailLetter(Customer customer, EmailDetailsDialog.EmailDetails details)
    {
        String recipient = customer.getAccountsEmail();
        // An address with no '@', such as an empty string or a plain name, is treated as missing,
        // and the exception names the customer by depot and code.
        if (recipient == null || recipient.indexOf('@') < 0)
        {
            throw new ie.galrirel.common.ApplicationException("Customer " + customer.getDepot() + "/" + customer.getCod() + " has no accounts email address");
        }
        // The spool folder is created with any missing parents; mkdirs does nothing when it
        // already exists.
        File spool = new File(Configuration.DCS_CONFIG_DEFAULTDIR, "EmailSpool");
        spool.mkdirs();
        // The PDF name comes from the trimmed customer code, so code "C100 " gives
        // C100-CreditLetter.pdf and later emails to the same customer reuse that path.
        String pdf = new File(spool, customer.getCod().trim() + "-CreditLetter.pdf").getPath();
        // The report is built from the customer argument rather than the combo selection, with the
        // current letter text.
        new rptCreditLetter(customer, letter.getTextBody()).savePDF(pdf);

        DCSJavaMail mail = new DCSJavaMail(DCSJavaMail.getHostIPAddress());
        // The from address given in the dialog also serves as the sender ID and, when a read
        // receipt is asked for, as the receipt address.
        mail.setFrom(details.getFrom());
        mail.setSenderID(details.getFrom());
        mail.setSubject(details.getSubject());
        mail.setText(details.getEmailText());
        mail.addAttachment(pdf);
        // The global attachment is optional and goes after the letter PDF.
        if (details.getGlobalAttachment() != null)
        {
            mail.addAttachment(details.getGlobalAttachment());
        }
        if (details.isReadReceipt())
        {
            mail.setReadReceipt(details.getFrom());
        }
        // The customer's accounts address is the only recipient.
        mail.addTo(recipient);
        try
        {
            mail.sendMail();
        }
        catch (ie.galrirel.common.DCException e)
        {
            // A DCException from sending is rewrapped with the recipient's address in the message,
            // so the caller can show one readable error.
            throw new ie.galrirel.JData.WrappedException("The letter could not be sent to " + recipient + ":\n" + e.getMessage(), e);
        }
    }

    private JComboBox cboCustomer;
    private JLabel lblLetter;
    private JTextArea txtLetter;
}
