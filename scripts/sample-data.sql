-- Sample rows to try the jobs on a new database, once the program has been started on it once
-- (which builds the schema): psql -h 127.0.0.1 -U planthire planthire -f scripts/sample-data.sql
-- Customers, plant, contracts on hire:
insert into cust (depot,cod,nam,add1,email,accounts_email,plant_email,account_type,credit_days,credit_limit,location,active,statement_form,vat_exempt,loyalty,next_site)
 values (1,'ACME','Acme Builders Ltd','1 Main St','acme@example.com','acme-acc@example.com','acme-plant@example.com','A',30,5000,1,'Y',0,0,0,1)
 on conflict do nothing;
insert into custsite (depot,cust,site,description,add1,active) values (1,'ACME',1,'Dublin site','Dock Rd','Y');
insert into pdesc (cod,desc1,typ,dept_group,hireperiod,vcode,discountable,asset_reg) values
 ('EXC1','Mini excavator 1.5t','S',9101,'D',1,true,'A100'),('GEN5','Generator 5kVA','S',9101,'D',1,true,'A200') on conflict do nothing;
insert into hrates (pdesc,pricelist,day1,day2,day3,day4,day5,day6,week,weekend,min_charge) values ('EXC1',1,80,40,40,30,30,20,240,120,80),('GEN5',1,30,15,15,10,10,10,90,45,30);
insert into singles (pdesc,cod,asset_reg,location,stat,serial_no) values
 ('EXC1','P100','A100',1,2,'SN-EXC-100'),('EXC1','P101','A100',1,2,'SN-EXC-101'),('EXC1','P102','A100',1,1,'SN-EXC-102'),
 ('GEN5','P200','A200',1,2,'SN-GEN-200'),('GEN5','P201','A200',1,1,'SN-GEN-201');
insert into chead (contract,date,tim,suspended,status,cust,depot,location,site,date_from,date_to,time_from,time_to,operator,deposit,price_list,rental_price_list,order_no)
 values (1001,current_date-10,now()-interval '10 days',false,1,'ACME',1,1,1,current_date-10,current_date+10,now()-interval '10 days',now()+interval '10 days',1,0,1,1,'PO-1001'),
        (1002,current_date-5,now()-interval '5 days',false,1,'ACME',1,1,1,current_date-5,current_date+5,now()-interval '5 days',now()+interval '5 days',1,0,1,1,'PO-1002');
insert into chdetail (location,detail_location,contract,lin,pdesc,reg,asset_reg,qty,date_from,time_out,date_due_back,time_due_back,charge_period,rate,discount,vcode,vat,goods,status,operator,cust,depot,pricetype)
 values (1,1,1001,1,'EXC1','P100','A100',1,current_date-10,'08:00',current_date+10,now()+interval '10 days','D',80,0,1,0,0,0,1,'ACME',1,'H'),
        (1,1,1001,2,'GEN5','P200','A200',1,current_date-10,'08:00',current_date+10,now()+interval '10 days','D',30,0,1,0,0,0,1,'ACME',1,'H'),
        (1,1,1002,1,'EXC1','P101','A100',1,current_date-5,'08:00',current_date+5,now()+interval '5 days','D',80,0,1,0,0,0,1,'ACME',1,'H');
-- the program numbers the depot's next contract after the sample's (Sequences "contract" + location)
insert into seqno (cod, next_seq) select 'contract1', max(contract) + 1 from chead where location = 1 on conflict (cod) do update set next_seq = excluded.next_seq;
-- J21: a customer list for the plant list reports
insert into customer_list (list_name,depot,cod) values ('WEEKLY',1,'ACME');
-- plant status / plant list needs pdesc_ext, an asset register and a hire dept group
insert into hire_dept (nsuk,descr) values (9101,'Power') on conflict do nothing;
insert into hire_dept_group (nsuk,hire_dept,descr) values (9101,9101,'Generators & excavators') on conflict do nothing;
insert into pdesc_ext (pdesc,dept_group) values ('EXC1',9101),('GEN5',9101);
insert into asset_reg (cod, description) select c, d from (values ('A100', 'Excavators'),('A200', 'Generators')) v(c, d) where not exists (select 1 from asset_reg where cod=c);
-- J21: recipient of ACME's plant list
insert into hire_report_distribution_detail (distribution,depot,cod,recipient_typ,email,pdf,xsl) values (1,1,'ACME',1,'acme-plant@example.com','Y','N');
-- J22-J29: the default workshop job product and a job type / template
insert into product (nsuk,cod,description,vcode,dept_group,classification) values (9201,'WSJOB','Workshop job',1,1,'S') on conflict do nothing;
insert into product_type (nsuk,product,plu,descr,curr_sell_price,unit_cost,redundant,special_order,stock_item) values (9201,9201,'WSJOB','Workshop service',60,0,false,false,false),(9202,9201,'WSREP','Workshop repair',80,0,false,false,false) on conflict do nothing;
update system_configuration set value='WSJOB' where name='DEFAULT_JOB_PLU';
insert into ws_job_type (nsuk,description) values (9201,'Service') on conflict do nothing;
update ws_job_type set product_type_nsuk=9201 where nsuk=9201;
insert into ws_job_template (nsuk,equipment,job_type) values (9201,null,9201) on conflict do nothing;
update system_configuration set set_flag=1 where name='EDIT_INVOICE_AFTER_COMPLETING_JOB';
-- J23-J25: two engineers, each billed at a workshop product's rate
insert into worker (nsuk,name,role,cost_per_hour,product_type) values (9201,'Ann Fitter','Engineer',30,9202),(9202,'Bob Welder','Engineer',25,9202) on conflict do nothing;
-- J27/J28: equipment type of the job template, named meters
insert into ws_equip_category (nsuk,description) values (9201,'Excavators') on conflict do nothing;
insert into ws_equipment_type (nsuk,pdesc,equip_category,description) values (9201,'EXC1',9201,'Mini excavator') on conflict do nothing;
update ws_job_template set equipment=9201 where nsuk=9201;
insert into ws_meter_type (nsuk,description) values (9201,'Hours') on conflict do nothing;
insert into ws_named_meter (nsuk,meter_name,meter_type,reset_allowed) values (9201,'Engine hours',9201,false),(9202,'Hydraulic hours',9201,false) on conflict do nothing;

-- Builds on: operator 1 / depot 1 (made at the first start), the company (the direct debit file and advices name it) and customer GUI1 with invoice 4711 (below, if missing).
insert into company (nam, add1, add2, phone, vat) select 'Sample Plant Hire Ltd', '1 Yard Road', 'Dublin', '01 555 0100', 'IE1234567X' where not exists (select 1 from company);
insert into cust (depot, cod, nam, add1, account_type, credit_days, credit_limit, location, active)
  select 1, 'GUI1', 'Hand Run Ltd', 'Shop Street', 'A', 10, 0, 1, 'Y' where not exists (select 1 from cust where depot = 1 and cod = 'GUI1');
insert into sledger (ser, depot, cod, typ, dat, period, ref, description, amount, os, location, vat, goods, bad_debt)
  select 1, 1, 'GUI1', 1, '2026-11-02', '2026-11-01', '4711', 'Invoice', 246.00, 246.00, 1, 46.00, 200.00, 0 where not exists (select 1 from sledger where ser = 1);
-- J03 goods received not invoiced
insert into supplier (cod, nam, vatcode, currency) values ('SUP1', 'Bolt Supplies Ltd', 1, 'EUR');
insert into product (nsuk, cod, description, vcode, dept_group, classification) values (9002, 'BOLT10', 'M10 bolts', 1, 1, 'P') on conflict do nothing;
insert into product_type (nsuk, product, plu, descr, unit_cost, curr_cost_price, curr_sell_price) values (9001, 9002, 'BOLT10', 'M10 bolt box', 4.50, 4.50, 7.50);
insert into po_head (nsuk, order_no, supplier, location, status, date_ordered) values (9001, 5001, 'SUP1', 1, 2, '2026-11-20');
insert into po_detail (nsuk, po_head, product_type, description, qty_ordered, qty_received, qty_invoiced, expected_unit_cost)
  values (9001, 9001, 9001, 'M10 bolt box', 10, 10, 4, 4.50);
insert into gi_head (nsuk, gi_number, supplier, location, operator, date_received, date_entered) values (9001, 7001, 'SUP1', 1, 1, '2026-11-25', '2026-11-25');
insert into gi_detail (nsuk, gi_head, po_detail, date_received, location, qty_received, qty_passed, qty_invoiced, unit_net_cost)
  values (9001, 9001, 9001, '2026-11-25', 1, 10, 10, 4, 4.50);
-- J04 sales transaction enquiry: the invoice document behind ledger row ser 1 (GUI1, ref 4711)
insert into ihead (nsuk, doc_type, location, ac_location, cust, ref, dat, period, goods, vat, depot, operator)
  values (9001, 'IN', 1, 1, 'GUI1', 4711, '2026-11-02', '2026-11-01', 200.00, 46.00, 1, 1);
insert into ihdetail (nsuk, ihead, location, lin, pdesc, reg, qty, rate, goods, vat, vcode, date_from, date_in)
  values (9001, 9001, 1, 1, 'Mini digger hire', 'MD01', 1, 200.00, 200.00, 46.00, 1, '2026-10-20', '2026-10-27');
-- J07 statement: an October invoice (brought forward) and a December payment for GUI1
insert into sledger (ser, depot, cod, typ, dat, period, ref, description, amount, os, location, vat, goods, bad_debt)
  values (9001, 1, 'GUI1', 1, '2026-10-15', '2026-10-01', '4700', 'Invoice', 123.00, 123.00, 1, 23.00, 100.00, 0),
         (9002, 1, 'GUI1', 12, '2026-12-03', '2026-12-01', 'CHQ55', 'Payment', -100.00, -100.00, 1, 0, -100.00, 0);
-- the ledger rows above carry their own numbers: the program's next ledger row comes after them
select setval(pg_get_serial_sequence('sledger', 'ser'), (select max(ser) from sledger));
-- J08 credit control letters; GUI1 gets an accounts email so the letter can be mailed
insert into credit_letter_text (id, nam, text_body, sms_body, active) values
  (9001, 'First reminder', E'Dear customer,\nyour account is overdue. Please pay the balance by return.\nAccounts Department', 'Your account is overdue, please pay.', 'Y'),
  (9002, 'Final notice', E'Dear customer,\nthis is our final notice before legal action.', 'Final notice: please pay now.', 'Y');
update cust set accounts_email = 'accounts@handrun.example' where depot = 1 and cod = 'GUI1';
-- J10 direct debit: GUI1 on direct debit with a SEPA mandate, an accounts contact with email, statements by email
insert into customer_terms (id, depot, cod, location, cust, bank_ac_num, bank_sorting_code, on_directdebit, mandate_ref, date_of_signature, iban)
  values (9001, 1, 'GUI1', 1, 'GUI1', '87654321', '931234', true, 'MNDT-GUI1-01', '2026-01-15', 'IE29AIBK93123487654321');
insert into contact (nsuk, depot, cod, typ, nam, email) values (9001, 1, 'GUI1', 'A', 'Accounts', 'accounts@handrun.example');
update cust set statement_form = 1 where depot = 1 and cod = 'GUI1';
-- J11-J13 plant: a mini digger (single items) with standard hire rates, available at depot 1
-- hire policy NORMAL (5 chargeable days a week) comes with the program's database scripts
update cust set policy = 'NORMAL' where depot = 1 and cod = 'GUI1';
insert into asset_reg (cod, description) select 'HF', 'Hire fleet' where not exists (select 1 from asset_reg where cod = 'HF');
insert into hire_dept (nsuk, descr) values (9001, 'Earthmoving');
insert into hire_dept_group (nsuk, hire_dept, descr) values (9001, 9001, 'Diggers');
insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode, dept_group) values ('MD15', 'Mini digger 1.5t', 'HF', 'S', 'W', 1, 9001);
insert into pdesc_ext (pdesc, dept_group) values ('MD15', 9001);
insert into hrates (pdesc, tender, pricelist, day1, day2, day3, day4, day5, day6, week) values ('MD15', 'STANDARD', 0, 40, 20, 20, 15, 15, 10, 120);
insert into singles (pdesc, cod, asset_reg, location, stat, serial_no) values ('MD15', '001', 'HF', 1, 1, 'SN-MD15-001'), ('MD15', '002', 'HF', 1, 1, 'SN-MD15-002');
insert into pavail (pdesc, location, stat, qty) values ('MD15', 1, 1, 2);
-- J11/J13 use contract 1001 (customer ACME, lines EXC1/P100, GEN5/P200); hire calculation needs a policy on the customer
update cust set policy = 'NORMAL' where depot = 1 and cod = 'ACME' and (policy is null or policy = '');
update chead set policy = 'NORMAL' where location = 1 and contract in (1001, 1002) and (policy is null or policy = '');
-- the contract lines' own rates (charge_lines), taken from the plant's hire rates as the program does when a line is added
with l as (select d.nsuk, d.pdesc, nextval(pg_get_serial_sequence('charge_lines', 'nsuk')) as cl from chdetail d
           where d.location = 1 and d.contract in (1001, 1002) and d.charge_line is null),
     c as (insert into charge_lines (nsuk, period, day1, day2, day3, day4, day5, day6, week, weekend, half_day, hr, month, same, min_charge, pdesc, pricelist)
           select l.cl, p.hireperiod, r.day1, coalesce(r.day2, 0), coalesce(r.day3, 0), coalesce(r.day4, 0), coalesce(r.day5, 0), coalesce(r.day6, 0), r.week,
                  coalesce(r.weekend, 0), coalesce(r.half_day, 0), coalesce(r.hr, 0), coalesce(r.month, 0), coalesce(r.same, 0), coalesce(r.min_charge, 0), l.pdesc, r.pricelist
           from l join pdesc p on p.cod = l.pdesc join hrates r on r.pdesc = l.pdesc and r.pricelist = 1 returning nsuk)
update chdetail d set charge_line = l.cl from l join c on c.nsuk = l.cl where d.nsuk = l.nsuk;
-- J14: the contract (delivery) dockets of contracts 1001 and 1002, whose movements a return docket's hire period starts from
insert into hmhead (doc_type,doc_number,location,depot,cust,dat,tim,operator) values (1,1001,1,1,'ACME',current_date-10,now()-interval '10 days',1),(1,1002,1,1,'ACME',current_date-5,now()-interval '5 days',1);
insert into hmdetail (doc_type,doc_number,location,contract_location,contract,contract_line,pdesc,reg,qty,dat,tim,charge_period)
 values (1,1001,1,1,1001,1,'EXC1','P100',1,current_date-10,now()-interval '10 days','D'),(1,1001,1,1,1001,2,'GEN5','P200',1,current_date-10,now()-interval '10 days','D'),
        (1,1002,1,1,1002,1,'EXC1','P101',1,current_date-5,now()-interval '5 days','D');
